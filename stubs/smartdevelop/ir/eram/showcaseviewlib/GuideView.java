// Stand-in for the showcase guide view library's GuideView (no registry serves that library): an
// overlay over the whole window that frames the target view and shows a title and a text beside
// it. A touch anywhere dismisses it and then tells the listener.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

/**
 * Covers the window with a translucent black layer, draws a white rectangle outline at the
 * target's window position, and centres the title and text box on screen. Unlike the library's
 * GuideView, which cuts the target out of the dimming, this overlay leaves the target shaded under
 * the frame.
 */
public class GuideView extends FrameLayout {

    private final View targetView;
    private final GuideListener guideListener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private GuideView(Context context, String title, String contentText, View targetView,
                      GuideListener guideListener) {
        super(context);
        this.targetView = targetView;
        this.guideListener = guideListener;
        setWillNotDraw(false);
        setBackgroundColor(0xB3000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(6f);
        framePaint.setColor(Color.WHITE);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(32, 24, 32, 24);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(20f);
        titleView.setTextColor(Color.BLACK);
        TextView contentView = new TextView(context);
        contentView.setText(contentText);
        contentView.setTextColor(Color.DKGRAY);
        box.addView(titleView);
        box.addView(contentView);
        addView(box, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Any click on the overlay dismisses it, whatever dismiss type was passed to the builder,
        // while the library acts on the chosen type.
        setOnClickListener(view -> dismiss());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (targetView.isShown()) {
            int[] own = new int[2];
            int[] target = new int[2];
            getLocationInWindow(own);
            targetView.getLocationInWindow(target);
            float left = target[0] - own[0], top = target[1] - own[1];
            canvas.drawRect(left, top, left + targetView.getWidth(), top + targetView.getHeight(), framePaint);
        }
    }

    public void show() {
        ViewGroup decorView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decorView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        ((ViewGroup) getParent()).removeView(this);
        if (guideListener != null) {
            guideListener.onDismiss(targetView);
        }
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String contentText;
        private View targetView;
        private GuideListener guideListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setTargetView(View targetView) {
            this.targetView = targetView;
            return this;
        }

        public Builder setGuideListener(GuideListener guideListener) {
            this.guideListener = guideListener;
            return this;
        }

        /**
         * Only a touch anywhere is offered, so the type needs no keeping.
         */
        public Builder setDismissType(DismissType dismissType) {
            return this;
        }

        public GuideView build() {
            return new GuideView(context, title, contentText, targetView, guideListener);
        }
    }
}

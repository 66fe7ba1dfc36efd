// Stand-in for the showcase guide view library's GuideListener (no registry serves that library).
package smartdevelop.ir.eram.showcaseviewlib.listener;

import android.view.View;

public interface GuideListener {
    void onDismiss(View view);
}

// Stand-in for the old Android support library's ViewCompat: the one method the served rfab AAR
// calls. The served support-compat would bring classes that androidx.core holds too.
package android.support.v4.view;

import android.graphics.Paint;
import android.view.View;

public class ViewCompat {

    public static void setLayerType(View view, int layerType, Paint paint) {
        view.setLayerType(layerType, paint);
    }
}

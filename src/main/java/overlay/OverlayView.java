package overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zennolor.asc.cse.lch.drivepassbase.LayoutIds;

public class OverlayView extends RelativeLayout
{
  /**
   * MATCH_PARENT for both width and height. This one shared instance must not be changed by
   * callers.
   */
  public static final RelativeLayout.LayoutParams FILL_PARAMS = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
  
  public OverlayView(Context context)
  {
    super(context);
    // Inflated with no parent, so the root's own layout params are not applied; it is added with
    // default params.
    addView(LayoutInflater.from(context).inflate(LayoutIds.secondaryLayoutId, null));
  }

  public void setVisible(boolean visible)
  {
    // GONE also gives up the view's layout space, unlike INVISIBLE.
    setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}

package app.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * AlertDialog.Builder extension that passes each created dialog to DialogStyler.
 */
public class DialogBuilder extends AlertDialog.Builder {

    public DialogBuilder(Context context) {
        super(context);
    }

    /**
     * Every dialog built through this class is styled before being returned, including via show(),
     * which calls create().
     */
    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        DialogStyler.styleDialogButtons(dialog);
        return dialog;
    }
}

/*
 * Starts fragment transactions with reordering turned off on Android 8.0 and later; the version
 * check is needed because setReorderingAllowed exists only from that API level.
 */
package app.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;

/**
 * Utility class for creating fragment transactions.
 */
public class FragmentTransactions {

    public static FragmentTransaction newTransaction(FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            fragmentTransaction.setReorderingAllowed(false);
        }
        return fragmentTransaction;
    }
}

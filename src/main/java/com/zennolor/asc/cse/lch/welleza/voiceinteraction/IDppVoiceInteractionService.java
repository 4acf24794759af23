/*
 * Declares a binder interface whose Stub turns an IBinder into an IDppVoiceInteractionService. A
 * null binder gives null, and a same-process object registered under the descriptor is returned
 * directly. Any other binder is wrapped in a Proxy that only exposes the binder.
 */
package com.zennolor.asc.cse.lch.welleza.voiceinteraction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * 音声対話機能DPP Client用
 *
 */
public interface IDppVoiceInteractionService extends IInterface {

    abstract class Stub extends Binder implements IDppVoiceInteractionService {
        public static IDppVoiceInteractionService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // The descriptor string must match the one used where the local object was registered,
            // or every lookup falls back to a Proxy.
            IInterface iInterface = iBinder.queryLocalInterface("com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionService");
            if (iInterface != null && iInterface instanceof IDppVoiceInteractionService) {
                return (IDppVoiceInteractionService) iInterface;
            }
            return new Proxy(iBinder);
        }

        private static class Proxy implements IDppVoiceInteractionService {
            private IBinder binder;

            Proxy(IBinder iBinder) {
                binder = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        }
    }

}

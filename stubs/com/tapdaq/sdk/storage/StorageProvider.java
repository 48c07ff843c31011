// Stand-in for the ad-mediation SDK: gives its storage.
package com.tapdaq.sdk.storage;

import android.content.Context;

public class StorageProvider
{
    public static StorageBase getInstance(Context context)
    {
        return new StorageBase(context.getSharedPreferences("com.tapdaq.sdk.storage", Context.MODE_PRIVATE));
    }
}

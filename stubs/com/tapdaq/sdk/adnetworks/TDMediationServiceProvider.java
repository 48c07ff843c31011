// Stand-in for the ad-mediation SDK: the one mediation service. Like the SDK, it loads its network
// adapters by class name; nothing else creates them.
package com.tapdaq.sdk.adnetworks;

import com.tapdaq.sdk.common.TMAdapter;
import com.tapdaq.sdk.helpers.TLog;

import java.util.ArrayList;
import java.util.List;

public class TDMediationServiceProvider
{
    private static final String[] ADAPTER_CLASSES = { "com.tapdaq.adapters.TMDraraTixAdapter" };

    private static MediationService sService;

    public static synchronized MediationService getMediationService()
    {
        if (sService == null)
        {
            sService = new MediationService();
        }
        return sService;
    }

    public static class MediationService
    {
        private final List<TMAdapter> mAdapters = new ArrayList<>();

        MediationService()
        {
            for (String name : ADAPTER_CLASSES)
            {
                try
                {
                    mAdapters.add((TMAdapter) Class.forName(name).getDeclaredConstructor().newInstance());
                }
                catch (ReflectiveOperationException e)
                {
                    TLog.error(e);
                }
            }
        }

        public TMAdapter getAdapter(int id)
        {
            for (TMAdapter adapter : mAdapters)
            {
                if (adapter.getID() == id)
                {
                    return adapter;
                }
            }
            return null;
        }
    }
}

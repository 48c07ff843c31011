// Stand-in for the DraraTix SDK: the answer to an offers request, of which the adapter reads nothing.
package com.draratix.android.sdk.api.data;

public class OffersAvailableResponse {
}

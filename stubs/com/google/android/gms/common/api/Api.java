// Stand-in for Google Play Services' Api: names an API for GoogleApiClient.Builder.addApi; the
// stand-in's APIs need nothing set up, so it carries nothing.
package com.google.android.gms.common.api;

public final class Api {
}

// Stand-in for the legacy Google ads SDK: a request for one ad.
package com.google.ads;

public class AdRequest {
}

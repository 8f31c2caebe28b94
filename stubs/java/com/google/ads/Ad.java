// Stand-in for the legacy Google ads SDK: an ad that listeners are told about.
package com.google.ads;

public interface Ad {
}

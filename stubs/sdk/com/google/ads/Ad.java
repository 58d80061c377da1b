// Stand-in for the AdMob SDK (com.google.ads), which no registry serves with this API.
package com.google.ads;

/** An ad, as handed to AdListener. */
public interface Ad {
}

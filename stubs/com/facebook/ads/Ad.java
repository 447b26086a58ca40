// Stand-in for Facebook Audience Network (no registry serves it): any ad.
package com.facebook.ads;

public interface Ad {
}

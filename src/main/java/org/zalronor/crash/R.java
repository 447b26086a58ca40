package org.zalronor.crash;

public final class R {
}

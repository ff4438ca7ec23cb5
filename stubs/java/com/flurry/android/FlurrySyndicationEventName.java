package com.flurry.android;

/**
 * Stand-in for the closed Flurry analytics agent's syndication event names. Snoopy only passes
 * a name through (YSNSnoopy.logEvent(FlurrySyndicationEventName, ...)) and names none itself,
 * so the stand-in names none either.
 */
public enum FlurrySyndicationEventName {
}

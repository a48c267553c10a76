/*
 * Shared string keys for this package's configuration and response fields, held in an interface
 * whose fields are implicitly public, static and final.
 */
package com.veldatro.plugins.rga;

interface RGAKeys {
    static final String VALID_EVENTS = "events";
    static final String VALID_SUB_EVENTS = "subEvents";
    static final String OFFLINE_EVENT_LIMIT = "offlineEventLimit";
    static final String BULK_EVENT_CAP = "bulkRgaEventCap";
    static final String ENABLED = "enabled";
    static final String URL_RGA = "rgaUrl";
    static final String MESSAGE = "message";
    static final String STATUS = "status";
    static final String EVENT_NAME = "eventName";
    static final String SUB_EVENT_NAME = "subEventName";
    static final String EVENT_FILTER_VERSION = "eventFilterVersion";
}

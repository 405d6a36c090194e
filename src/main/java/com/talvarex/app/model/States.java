/*
 * Two enums: whether an extraction is running, and how the last one ended.
 */
package com.talvarex.app.model;

public class States {
    public enum ProcessState {
        IDLE,
        PROCESSING
    }

    public enum ExtractResult {
        INSUFFICIENT_SPACE,
        SUCCESS,
        FAILED,
        NOT_MOUNTED
    }
}

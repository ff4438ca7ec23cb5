package com.yahoo.android.config.experiment;

/**
 * The retry step a failed fetch cycle has reached, with the wait before its next fetch.
 */
public class ExperimentGroup {

    /**
     * Retry steps in order, each waiting longer than the last; ABANDON ends the cycle.
     */
    public enum RetryStatus {
        FIRST_RETRY(1),
        SECOND_RETRY(5),
        THIRD_RETRY(30),
        ABANDON(0);

        private final int delaySeconds;

        RetryStatus(int delaySeconds) {
            this.delaySeconds = delaySeconds;
        }

        /**
         * ABANDON stays ABANDON.
         */
        public RetryStatus next() {
            return this == ABANDON ? ABANDON : values()[ordinal() + 1];
        }
    }

    private final RetryStatus status;

    public ExperimentGroup(RetryStatus status) {
        this.status = status;
    }

    public RetryStatus getStatus() {
        return status;
    }

    public int getDelaySeconds() {
        return status.delaySeconds;
    }
}

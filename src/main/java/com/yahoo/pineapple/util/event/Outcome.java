/*
 * Models the result of an operation as an abstract Outcome whose success flag is fixed by each
 * subclass's constructor. Each nested subclass adds its own text for one kind of result. The kind
 * and the flag are independent: a Failed can be built with success true, so isSuccess reports the
 * flag, not the type.
 */
package com.yahoo.pineapple.util.event;

public abstract class Outcome {

    /**
     * This field is private and assigned only in the constructor, so subclasses can read it only
     * through isSuccess.
     */
    private boolean success;

    protected Outcome(final boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public static class Confirmed extends Outcome {
        public final String message;

        /**
         * Confirmed takes success before message, while every other subclass here takes its text
         * first and success last, so the argument order depends on the subclass.
         */
        public Confirmed(final boolean success, final String message) {
            super(success);
            this.message = message;
        }
    }

    public static class Warning extends Outcome {
        private final String message;

        public Warning(final String message, final boolean success) {
            super(success);
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class Failed extends Outcome {
        private final String reason;

        public Failed(final String reason, final boolean success) {
            super(success);
            this.reason = reason;
        }

        public String getReason() {
            return reason;
        }
    }

    public static class Rejected extends Outcome {
        private final String cause;

        public Rejected(final String cause, final boolean success) {
            super(success);
            this.cause = cause;
        }
    }

    public static class Skipped extends Outcome {
        private final String note;

        public Skipped(final String note, final boolean success) {
            super(success);
            this.note = note;
        }
    }

    public static class Pending extends Outcome {
        private final String detail;

        public Pending(final String detail, final boolean success) {
            super(success);
            this.detail = detail;
        }
    }

    public static class Detailed extends Outcome {
        private final String title;
        private final String detail;
        private final int code;

        /**
         * code is stored with no range check, and getCode returns it unchanged.
         */
        public Detailed(final String title, final String detail, final int code, final boolean success) {
            super(success);
            this.title = title;
            this.detail = detail;
            this.code = code;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }

        public int getCode() {
            return code;
        }
    }
}

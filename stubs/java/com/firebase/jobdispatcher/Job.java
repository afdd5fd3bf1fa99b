// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.Job and its Builder: which
// JobService runs, with which extras, under which tag, and when.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public final class Job {
    final Class<? extends JobService> service;
    final Bundle extras;
    final String tag;
    final Trigger trigger;
    final boolean replaceCurrent;

    private Job(Builder b) {
        service = b.service;
        extras = b.extras;
        tag = b.tag;
        trigger = b.trigger;
        replaceCurrent = b.replaceCurrent;
    }

    public String getTag() {
        return tag;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private Bundle extras;
        private String tag;
        private Trigger trigger = Trigger.executionWindow(0, 30);
        private boolean replaceCurrent;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** Accepted for the callers' one-shot jobs: this stand-in runs every job once. */
        public Builder setRecurring(boolean recurring) {
            return this;
        }

        /** Accepted for the callers: the alarms last until the device restarts, whatever the lifetime. */
        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Job build() {
            if (service == null || tag == null) {
                throw new IllegalArgumentException("A job needs a service and a tag");
            }
            return new Job(this);
        }
    }
}

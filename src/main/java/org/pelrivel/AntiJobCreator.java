/*
 * Maps JobManager tags to jobs: anti.checkJob to CheckJob and anti.SecondaryJob to
 * DeviceIdCheckJob; any other tag returns null.
 */
package org.pelrivel;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

class AntiJobCreator implements JobCreator {
    AntiJobCreator() {
    }

    @Override
    public Job create(String tag) {
        // Tags are matched by hash code first, then by equality.
        int jobIndex;
        int hashCode = tag.hashCode();
        // The hash codes only pre-filter; equals confirms the match, so a different tag with a
        // colliding hash still gets -1.
        if (hashCode != -1416324907) {
            if (hashCode == 1470209697 && tag.equals("anti.checkJob")) {
                jobIndex = 0;
            } else {
                jobIndex = -1;
            }
        } else if (tag.equals("anti.SecondaryJob")) {
            jobIndex = 1;
        } else {
            jobIndex = -1;
        }
        switch (jobIndex) {
            case 0:
                return new CheckJob();
            case 1:
                return new DeviceIdCheckJob();
            default:
                return null;
        }
    }
}

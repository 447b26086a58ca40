package org.pelrivel;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

class AntiJobCreator implements JobCreator {
    AntiJobCreator() {
    }

    @Override
    public Job create(String tag) {
        // Tags are matched by hash code first, then by equality.
        int c;
        // Each hash constant is paired with an equals check on one tag. Renaming a tag without
        // updating its constant makes it unmatched. Unknown tags return null.
        int hashCode = tag.hashCode();
        if (hashCode != -1416324907) {
            if (hashCode == 1470209697 && tag.equals("anti.checkJob")) {
                c = 0;
            } else {
                c = -1;
            }
        } else if (tag.equals("anti.SecondaryJob")) {
            c = 1;
        } else {
            c = -1;
        }
        switch (c) {
            case 0:
                return new CheckJob();
            case 1:
                return new DeviceIdCheckJob();
            default:
                return null;
        }
    }
}

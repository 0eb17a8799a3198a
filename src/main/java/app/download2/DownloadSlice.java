/*
 * Holds one download slice's position and serialises it. The fields are index, start, position and
 * total, written by toString as "index|start|position|total" and read back by the String
 * constructor. joinSlices puts several of these strings in one line, separated by ';'.
 */
package app.download2;

import android.text.TextUtils;

import java.util.List;
import java.util.ListIterator;

public class DownloadSlice {

    public long start;
    public int index;
    public long position;
    public long total;

    public DownloadSlice(int index, long start, long position, long total) {
        this.index = index;
        this.start = start;
        this.position = position;
        this.total = total;
    }

    /**
     * Parses the form written by toString. For example, "2|0|512|1024" gives index 2, start 0,
     * position 512 and total 1024. All four fields stay -1 in three cases: empty or null input, a
     * field count other than four, or any number that fails to parse. The catch resets every field
     * because a parse can fail after earlier fields were already set.
     */
    public DownloadSlice(String info) {
        this(-1, -1L, -1L, -1L);
        if (TextUtils.isEmpty(info)) {
            return;
        }

        String[] fields = info.split("\\|");
        if (fields.length != 4) {
            return;
        }
        try {
            index = Integer.parseInt(fields[0]);
            start = Long.parseLong(fields[1]);
            position = Long.parseLong(fields[2]);
            total = Long.parseLong(fields[3]);
        } catch (Exception e) {
            index = -1;
            start = -1;
            position = -1;
            total = -1;
        }

    }

    /**
     * Returns "" for null or empty. Otherwise ';' goes only between items, so two slices give
     * "0|0|10|100;1|100|150|200" with no trailing separator.
     */
    public static String joinSlices(List<DownloadSlice> slices) {
        if (slices == null || slices.isEmpty()) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            ListIterator<DownloadSlice> iterator = slices.listIterator();
            while (iterator.hasNext()) {
                builder.append(iterator.next().toString());
                if (iterator.hasNext()) {
                    builder.append(";");
                }
            }
            return builder.toString();
        }
    }

    @Override
    public boolean equals(Object o) {
        // Two slices are equal only when all four fields match.
        if (this == o) {
            return true;
        } else if (o instanceof DownloadSlice) {
            DownloadSlice target = (DownloadSlice) o;
            return this.index == target.index
                    && this.start == target.start
                    && this.position == target.position
                    && this.total == target.total;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(Integer.toString(index)).append("|");
        sb.append(Long.toString(start)).append("|");
        sb.append(Long.toString(position)).append("|");
        sb.append(Long.toString(total));
        return sb.toString();
    }
}

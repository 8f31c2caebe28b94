/*
 * Adapts two cursors to an expandable list. The most-visited cursor is list group 0, and each
 * later list group is a slice of the history cursor described by a {start, count, title} entry.
 * Callers first position a cursor with moveToFirstGroupChild or moveToChild, then read columns
 * with the get methods, which use whichever cursor belongs to the given group. refresh requeries
 * both cursors and rebuilds the slices, because the number of today's rows changes over time.
 */
package com.pelvolor.browsercommon;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pelvolor.browsercn.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * History as an expandable list: group 0 holds the rows of the most visited cursor, the groups
 * after it the rows of the history cursor (newest first) split by date into today and older.
 * Empty groups are left out. Rows read through the HISTORY_PROJECTION columns.
 */
abstract class CursorTreeBase extends BaseExpandableListAdapter {
    private final Context context;
    private final Cursor historyCursor;
    private final Cursor topCursor;
    // {start row in historyCursor, row count, title} of each date group shown
    private final ArrayList<int[]> dateGroups = new ArrayList<int[]>();

    CursorTreeBase(Context context, Cursor historyCursor, Cursor topCursor) {
        this.context = context;
        this.historyCursor = historyCursor;
        this.topCursor = topCursor;
        buildDateGroups();
    }

    /**
     * Today's rows are the leading rows whose column 3 is at or after local midnight. This relies
     * on the cursor being newest first. For example, five rows with two from today give {0, 2,
     * today} and {2, 3, older}.
     */
    private void buildDateGroups() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        int total = historyCursor.getCount();
        int todayCount = 0;
        // The loop ends at the first older row, or when moveToPosition fails past the last row; an
        // empty cursor gives no date groups.
        while (historyCursor.moveToPosition(todayCount)
                && historyCursor.getLong(3) >= today.getTimeInMillis()) {
            todayCount++;
        }
        dateGroups.clear();
        if (todayCount > 0) {
            dateGroups.add(new int[] {0, todayCount, R.string.history_today});
        }
        if (total > todayCount) {
            dateGroups.add(new int[] {todayCount, total - todayCount, R.string.history_older});
        }
    }

    /** Requeries both cursors and regroups the rows. */
    final void refresh() {
        historyCursor.requery();
        topCursor.requery();
        buildDateGroups();
        notifyDataSetChanged();
    }

    /**
     * The row index is used as given; a false result means there is no such row.
     */
    final boolean moveToFirstGroupChild(int childPosition) {
        return topCursor.moveToPosition(childPosition);
    }

    /**
     * dateGroup counts date groups only, that is the list group minus one. With two rows today,
     * child 1 of the older group is history row 2 + 1 = 3.
     */
    final boolean moveToChild(int dateGroup, int childPosition) {
        return historyCursor.moveToPosition(dateGroups.get(dateGroup)[0] + childPosition);
    }

    // The cursor of a list group, at the row last moved to.
    private Cursor cursorOf(int groupPosition) {
        // The row read is whichever row was last moved to on that cursor, so a move call must come
        // first.
        return groupPosition == 0 ? topCursor : historyCursor;
    }

    final String getStringColumn(int column, int groupPosition) {
        return cursorOf(groupPosition).getString(column);
    }

    final int getIntColumn(int column, int groupPosition) {
        return cursorOf(groupPosition).getInt(column);
    }

    final byte[] getFavicon(int groupPosition) {
        // The favicon is read from column 6 of the current row.
        return cursorOf(groupPosition).getBlob(6);
    }

    @Override
    public int getGroupCount() {
        // Group 0 is always present when there is anything to show. When the most-visited cursor
        // is empty, the count is 0 whatever history holds.
        return topCursor.getCount() > 0 ? 1 + dateGroups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupPosition == 0 ? topCursor.getCount() : dateGroups.get(groupPosition - 1)[1];
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Rows are read through the move and get methods, not through these objects.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, and positions shift on refresh, so they are not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
        // Date groups carry their title as a string resource id, so it goes to setText(int).
        view.setText(groupPosition == 0 ? R.string.history_most_visited : dateGroups.get(groupPosition - 1)[2]);
        return view;
    }
}

/*
 * A reading-list row that shows a title and a date and wires its done button to DoneClickListener.
 * A static listener list shared by every row lets other code hear when any item is marked done.
 * Listeners are added, moved or removed through the static methods, and notifyListeners calls each
 * one in list order.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolor.browsercn.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ReadingItemView extends LinearLayout
{

    public ReadingItemView(Context context)
    {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.reading_item, this);
        titleView = (TextView)findViewById(R.id.reading_title);
        dateView = (TextView)findViewById(R.id.reading_date);
        doneButton = (Button)findViewById(R.id.done);
        doneButton.setOnClickListener(new DoneClickListener(this));
    }

    public static void notifyListeners()
    {
        // Calls onItemChanged on each listener in insertion order. With no listeners it does
        // nothing.
        for(Iterator iterator = listeners.iterator(); iterator.hasNext(); ((ItemListener)iterator.next()).onItemChanged());
    }

    public static void addListener(ItemListener itemlistener)
    {
        // Re-adding a listener moves it to the end rather than listing it twice. For example, [A,
        // B] plus A gives [B, A].
        if(listeners.contains(itemlistener))
            listeners.remove(itemlistener);
        listeners.add(itemlistener);
    }

    public static void removeListener(ItemListener itemlistener)
    {
        listeners.remove(itemlistener);
    }

    public final void setPosition(int i)
    {
        position = i;
    }

    public final void setTitle(String s)
    {
        // A null title falls back to the stored address, so setUrl must run first for that
        // fallback to show anything.
        if(s == null)
            titleView.setText(url);
        else
            titleView.setText(s);
    }

    public final void setDate(String s)
    {
        dateView.setText(s);
    }

    public final void setUrl(String s)
    {
        // A null address is ignored and the previous one is kept.
        if(s != null)
            url = s;
    }

    /**
     * Static, so it is shared by all rows and outlives any single view until a listener is
     * removed.
     */
    private static List listeners = new ArrayList();
    Context context;
    protected int position;
    protected TextView titleView;
    protected TextView dateView;
    protected Button doneButton;
    protected LayoutInflater inflater;
    protected String url;


}

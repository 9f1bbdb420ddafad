/*
 * Builds the summary text for a multi-select list preference from the display labels of its
 * selected values. provideSummary collects the labels whose entry values are in the preference's
 * current set, in entry-list order, and joins them with commas. With nothing selected it shows the
 * constructor's default text, or the not-set string resource when that default is null.
 */
package com.privoro.dreamy.util;

import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;

import com.google.common.base.Ascii;
import com.google.common.base.Joiner;
import com.privoro.dreamy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MultiSelectSummaryProvider implements Preference.SummaryProvider<MultiSelectListPreference>
{
    private final String defaultSummary;

    public MultiSelectSummaryProvider()
    {
        this.defaultSummary = null;
    }

    public MultiSelectSummaryProvider(String defaultSummary)
    {
        this.defaultSummary = defaultSummary;
    }

    @Override
    public CharSequence provideSummary(MultiSelectListPreference preference)
    {
        List<String> summaries = selectedEntries(preference);

        if (summaries.isEmpty())
        {
            return this.defaultSummary != null
                    ? this.defaultSummary
                    : preference.getContext().getString(R.string.not_set);
        }

        // The 85-character cap includes the "...", e.g. a 100-character join keeps 82 characters
        // plus the ellipsis.
        return Ascii.truncate(Joiner.on(", ").join(summaries), 85, "...");
    }

    private List<String> selectedEntries(MultiSelectListPreference preference)
    {
        CharSequence[] entries = preference.getEntries();
        CharSequence[] entryValues = preference.getEntryValues();
        int length = entryValues.length;

        Set<String> values = preference.getValues();
        List<String> resultList = new ArrayList<>(length);

        for (int k = 0; k < length; k++)
        {
            // entries and entryValues are parallel arrays, so index k maps a stored value to its
            // label; stored values missing from entryValues are dropped.
            if (values.contains(entryValues[k].toString()))
            {
                resultList.add(entries[k].toString());
            }
        }

        return resultList;
    }

}

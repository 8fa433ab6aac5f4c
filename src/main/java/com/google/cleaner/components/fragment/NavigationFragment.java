/*
 * Drawer list fragment. Once its view exists it fills itself from the navigation_items string
 * array, and it forwards each tap's position to the hosting activity.
 */
package com.google.cleaner.components.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.cleaner.R;

/**
 * The drawer's list; a tap is handed to the activity as its position.
 */
public class NavigationFragment extends ListFragment {
    public interface OnNavigationItemClickListener {
        void onNavigationItemClick(int position);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(Color.WHITE);
        // Each tapped position indexes into the order of the navigation_items array.
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.navigation_items)));
    }

    /**
     * The host activity must implement OnNavigationItemClickListener; otherwise this cast throws
     * ClassCastException on the first tap.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((OnNavigationItemClickListener) getActivity()).onNavigationItemClick(position);
    }
}

/*
 * Shows the light and dark themes as two selectable rows in a RecyclerView and saves the tapped
 * row as the app theme. The themes list is given to ThemeAdapter once; loadThemes and onClicked
 * change its contents in place and then call notifyDataSetChanged. Choosing a theme saves it, sets
 * the theme-changed flag that AboutActivity.updateTheme clears, and raises the ad-action counter
 * shared with that screen. Back starts HomeActivity and then finishes this screen.
 */
package com.brivoza.applemessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivoza.applemessage.adapter.ThemeAdapter;
import com.brivoza.applemessage.common.AppData;
import com.brivoza.applemessage.common.Const;
import com.brivoza.applemessage.modal.Theme;
import com.brivoza.applemessage.ui.ParentActivity;
import com.brivoza.applemessage.util.PrefsUtil;
import com.startapp.sdk.ads.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class ChangeThemeActivity extends ParentActivity implements ThemeAdapter.Listener {

    private final String TAG = ChangeThemeActivity.class.getSimpleName();

    private ThemeAdapter adapter;
    /**
     * Created once and never reassigned, so the list given to the adapter stays the one being
     * updated.
     */
    private List<Theme> themes = new ArrayList<>();

    private ImageView ivBack;
    private RecyclerView recycler_view;
    private Banner adViewLayout;
    private LinearLayout layoutLoading;
    private LinearLayout lineLayout;

    private boolean onBackPressed = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // applying window theme
        updateWindowTheme();

        super.onCreate(savedInstanceState);

        // setting content view
        int theme = PrefsUtil.getTheme();
        // As on the About screen, only the two known theme values get a layout, and initComponents
        // needs one of them.
        if (theme == Theme.THEME_LIGHT)
            setContentView(R.layout.activity_change_theme_white);
        else if (theme == Theme.THEME_DARK)
            setContentView(R.layout.activity_change_theme_black);

        // activity start animation
        overridePendingTransition(R.anim.start_left, R.anim.end_right);

        // initializing components
        initComponents();
    }

    /**
     * This method will initialize the components
     */
    private void initComponents() {
        layoutLoading = findViewById(R.id.layoutLoading);
        ivBack = findViewById(R.id.ivBack);
        adViewLayout = findViewById(R.id.adViewLayout);
        lineLayout = findViewById(R.id.lineLayout);
        recycler_view = findViewById(R.id.recycler_view);

        // Themes are built at once from string resources, so the loading overlay is hidden from
        // the start.
        layoutLoading.setVisibility(View.GONE);

        // adding listeners
        ivBack.setOnClickListener(view -> onBackPressed());

        // creating adapter
        adapter = new ThemeAdapter(themes);
        recycler_view.setAdapter(adapter);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapter.setListener(this);

        updateAdBanner();
        // Runs after the adapter is attached, so the notifyDataSetChanged inside loadThemes
        // reaches a bound RecyclerView.
        loadThemes();
    }

    @Override
    public void onClicked(int position, Theme theme) {
        // selecting theme
        for (int i = 0; i < themes.size(); i++) {
            // Every entry is cleared first, so exactly one row ends up selected; for example,
            // tapping dark at position 1 leaves light false and dark true, and THEME_DARK is
            // saved.
            Theme th = themes.get(i);
            th.setSelected(false);
            themes.set(i, th);
        }
        theme.setSelected(true);
        // Assumes position is the index of theme in themes, as the adapter reports it.
        themes.set(position, theme);

        PrefsUtil.saveTheme(theme.getTheme());
        // setting theme changed
        PrefsUtil.setThemeChanged(true);

        // Same ad-action cap as the About screen: the count only rises while below
        // Const.AD_DISPLAY_ACTIONS.
        int count = PrefsUtil.getAdActionCount();
        if (count < Const.AD_DISPLAY_ACTIONS)
            PrefsUtil.setAdActionCount(count + 1);


        // One refresh after all flags and preferences are updated redraws both rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        onBackPressed = true;
        // super.onBackPressed is not called; leaving always goes through HomeActivity, which is
        // started before this screen finishes.
        finishThemeChangeActivity();
    }

    /**
     * Finishing the activity
     */
    private void finishThemeChangeActivity() {
        Intent i = new Intent(this, HomeActivity.class);
        startActivity(i);

        finish();
    }

    /**
     * loading themes
     */
    private void loadThemes() {
        // Light is always row 0 and dark row 1; each is marked selected only if it equals the
        // saved theme, so an unknown saved value leaves neither row selected.
        int theme = PrefsUtil.getTheme();

        Theme lightTheme = new Theme(Theme.THEME_LIGHT, theme == Theme.THEME_LIGHT);
        lightTheme.setTitle(getResources().getString(R.string.theme_light));
        lightTheme.setDesc(getResources().getString(R.string.theme_light_desc));

        Theme darkTheme = new Theme(Theme.THEME_DARK, theme == Theme.THEME_DARK);
        darkTheme.setTitle(getResources().getString(R.string.theme_dark));
        darkTheme.setDesc(getResources().getString(R.string.theme_dark_desc));


        // Clearing first keeps repeated calls from adding duplicate rows.
        themes.clear();
        themes.add(lightTheme);
        themes.add(darkTheme);
        adapter.notifyDataSetChanged();
    }

    /**
     * This method will hide the ad banner if ads are removed, otherwise show it
     */
    private void updateAdBanner() {
        // The divider and banner are always toggled together, exactly as on the About screen.
        boolean isAdsRemoved = AppData.isAdsRemoved(this);
        if (isAdsRemoved) {
            lineLayout.setVisibility(View.GONE);
            adViewLayout.setVisibility(View.GONE);
        } else {
            lineLayout.setVisibility(View.VISIBLE);
            adViewLayout.setVisibility(View.VISIBLE);
        }
    }

    private void log(String text) {
    }
}

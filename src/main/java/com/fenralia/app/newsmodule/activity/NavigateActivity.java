/*
 * Hosts one fragment chosen by class name. intent() packs the class name and arguments, and
 * onCreate instantiates that class through the fragment factory and adds it over the content view.
 */
package com.fenralia.app.newsmodule.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Shows one fragment full screen: the class named by the extra FRAGMENT, with the bundle under
 * ARGUMENTS as its arguments. Activity results (the picker answers the activity) go on to it.
 */
public class NavigateActivity extends AppCompatActivity {
    public static final String FRAGMENT = "fragment";
    public static final String ARGUMENTS = "arguments";

    public static Intent intent(Context context, Class<? extends Fragment> fragment, Bundle arguments) {
        return new Intent(context, NavigateActivity.class).putExtra(FRAGMENT, fragment.getName()).putExtra(ARGUMENTS, arguments);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding one here
        // would stack a second copy.
        if (savedInstanceState != null) return;
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), getIntent().getStringExtra(FRAGMENT));
        fragment.setArguments(getIntent().getBundleExtra(ARGUMENTS));
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment the manager holds receives every result, whatever its request code.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) fragment.onActivityResult(requestCode, resultCode, data);
    }
}

package de.daldazo.servicenative.widget;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import de.daldazo.servicenative.font.TypefaceAutoCompleteText;
import de.daldazo.servicenative.model.Model;
import de.daldazo.servicenative.model.loader.ModelsLoader;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Auto complete text view to search car models.
 * The dropdown list is filled by a {@link ModelsLoader}.
 */
public class CarModelAutoCompleteTextView extends TypefaceAutoCompleteText
        implements LoaderManager.LoaderCallbacks<ArrayList<Model>>{

    /**
     * Loader ids are per activity. Any other loader in the same activity must use a different id,
     * or initLoader hands back this loader instead.
     */
    private static final int LOADER_MODELS_ID = Integer.MAX_VALUE;

    public CarModelAutoCompleteTextView(Context context) {
        super(context);
        init(context);
    }

    public CarModelAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarModelAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Called from every constructor. Models are only loaded when the view sits directly in an
     * Activity. Otherwise the adapter stays null and getCarModel always builds a new Model.
     */
    public void init(Context context) {
        // load model list
        if (context instanceof Activity) {
            ((Activity)context).getLoaderManager().initLoader(LOADER_MODELS_ID, null, this);
        }
	}

    @Override
    public Loader<ArrayList<Model>> onCreateLoader(int id, Bundle args) {
        return new ModelsLoader(getContext());
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Model>> loader, ArrayList<Model> models) {
        updateModelAdapter(models);
    }

    /**
     * The adapter set last is kept as it is when the loader is reset.
     */
    @Override
    public void onLoaderReset(Loader<ArrayList<Model>> loader) {

    }

    /**
     * Each finished load replaces the whole dropdown adapter.
     */
    private void updateModelAdapter(ArrayList<Model> models) {
        Model[] array = models.toArray(new Model[models.size()]);
        ArrayAdapter<Model> adapter =
                new ArrayAdapter<>(getContext(),
                        android.R.layout.simple_spinner_dropdown_item,
                        array);
        setAdapter(adapter);
    }

    /**
     * Get car model that user entered.
     * If there is an item in the list whose title matches the entered text (ignoring case),
     * this item will be returned.
     * Otherwise a new Model is created with the entered text as title.
     *
     * @return The matching Model from the dropdown list or a new Model with the entered text as title.
     */
    @NonNull
    public Model getCarModel() {
        String title = getText().toString();
        final ListAdapter adapter = getAdapter();
        if (adapter != null) {
            // Every adapter item is cast to Model, so the adapter must hold only Model items. The
            // first match in list order is returned.
            for (int i = 0; i < adapter.getCount(); i++) {
                Model model = (Model) adapter.getItem(i);
                // Both sides are lower-cased with the same default locale, so the comparison stays
                // consistent with itself.
                String item = model.title.toLowerCase(Locale.getDefault());
                if (title.toLowerCase(Locale.getDefault()).equals(item))
                    return model;
            }
        }
        // An empty field yields a Model with an empty title.
        return new Model(title);
    }
}

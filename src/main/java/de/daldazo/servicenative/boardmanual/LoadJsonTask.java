/*
 * Parses a manual index.json into a Data tree off the main thread and passes the result to a
 * Listener on the main thread. Each task builds its own Gson with a custom deserializer for each
 * model type, so Data and its nested types are read through those deserializers. doInBackground
 * returns null when the file is missing or closing it fails, and onPostExecute passes that null on
 * unchanged. Both activities create a fresh task for each load and start it with execute().
 */
package de.daldazo.servicenative.boardmanual;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.daldazo.servicenative.boardmanual.model.Chapter;
import de.daldazo.servicenative.boardmanual.model.Data;
import de.daldazo.servicenative.boardmanual.model.Feature;
import de.daldazo.servicenative.boardmanual.model.Group;
import de.daldazo.servicenative.boardmanual.model.Index;
import de.daldazo.servicenative.boardmanual.model.Lamp;
import de.daldazo.servicenative.boardmanual.model.Link;
import de.daldazo.servicenative.boardmanual.model.Module;
import de.daldazo.servicenative.boardmanual.model.Note;
import de.daldazo.servicenative.boardmanual.model.Picture;
import de.daldazo.servicenative.boardmanual.model.Simply;
import de.daldazo.servicenative.boardmanual.model.SpanComponent;
import de.daldazo.servicenative.boardmanual.model.Symbols;
import de.daldazo.servicenative.boardmanual.model.Text;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class LoadJsonTask extends AsyncTask<Void, Void, Data> {
	private final File file;
	private final Listener listener;

	/**
	 * A model type with no registered deserializer falls back to Gson's reflective field mapping.
	 */
	private final Gson gson = new GsonBuilder()
		.enableComplexMapKeySerialization()
		.registerTypeAdapter(Data.class, new Data.Deserializer())
		.registerTypeAdapter(Index.class, new Index.Deserializer())
		.registerTypeAdapter(Text.class, new Text.Deserializer())
		.registerTypeAdapter(Group.class, new Group.Deserializer())
		.registerTypeAdapter(Link.class, new Link.Deserializer())
		.registerTypeAdapter(Chapter.class, new Chapter.Deserializer())
		.registerTypeAdapter(Symbols.class, new Symbols.Deserializer())
		.registerTypeAdapter(Note.class, new Note.Deserializer())
		.registerTypeAdapter(Lamp.class, new Lamp.Deserializer())
		.registerTypeAdapter(Picture.class, new Picture.Deserializer())
		.registerTypeAdapter(Module.class, new Module.Deserializer())
		.registerTypeAdapter(SpanComponent.class, new SpanComponent.Deserializer())
		.registerTypeAdapter(Simply.class, new Simply.Deserializer())
		.registerTypeAdapter(Feature.class, new Feature.Deserializer())
		.create();

	public LoadJsonTask(File file, Listener listener) {
		this.file = file;
		this.listener = listener;
	}

	@Override
	protected Data doInBackground(Void... params) {
		Data data = null;
		// try-with-resources closes the stream; InputStreamReader without a charset decodes with
		// the platform default.
		try (Reader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
			// Only a missing file or a failed close is caught here. Gson's unchecked parse
			// exceptions leave this method.
			data = gson.fromJson(reader, Data.class);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Stays null when one of the caught exceptions occurred.
		return data;
	}

	@Override
	protected void onPostExecute(Data data) {
		super.onPostExecute(data);
		// A null listener is tolerated; the parsed result is then dropped.
		if (listener != null) {
			listener.onJsonLoaded(data);
		}
	}

	/**
	 * Implemented by both manual activities; called once per task, on the main thread.
	 */
	public interface Listener {
		void onJsonLoaded(Data data);
	}
}

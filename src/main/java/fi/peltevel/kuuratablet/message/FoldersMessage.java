/*
 * Bundles folders and their models: two Folder-to-Model-list maps iterated in TreeMap key order, a
 * flat list of section and entry items built from the alignments map, and a network-origin flag.
 * convertAlignmentsToViewModels and addAlignmentOptions build that item list. The getters return
 * the maps themselves, not copies.
 */
package fi.peltevel.kuuratablet.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.adapter.EntryItem;
import fi.peltevel.kuuratablet.adapter.Item;
import fi.peltevel.kuuratablet.adapter.SectionItem;
import fi.peltevel.kuuratablet.json.model.Folder;
import fi.peltevel.kuuratablet.json.model.Model;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FoldersMessage implements Parcelable {
	private Map<Folder, List<Model>> alignments = new TreeMap<>();
	private List<Item> alignmentsAsViewModels = new ArrayList<>();
	private Map<Folder, List<Model>> allFolders = new TreeMap<>();
	private boolean fromNetwork;

	/**
	 * Instantiates a new folders message.
	 */
	public FoldersMessage() {
	}

	/**
	 * Adds the alignment options.
	 * @param context the context
	 */
	public void addAlignmentOptions(final Context context) {
		// Both fixed entries are inserted at index 0, so the one added last ends up first. The
		// list starts with the empty entry (-2), then nearest (-3), then any folder items.
		alignmentsAsViewModels.add(0, new EntryItem(-3,
				context.getString(R.string.alignment_title_nearest), -1));
		alignmentsAsViewModels.add(0, new EntryItem(-2,
				context.getString(R.string.alignment_title_empty), -1));
	}

	/**
	 * Checks if is alignment options empty.
	 * @return true if alignment options are empty.
	 */
	public boolean alignmentsIsEmpty() {
		return getAlignmentsAsViewModels().isEmpty();
	}

	/**
	 * Checks if all folders list is empty.
	 * @return true if all folders list is empty.
	 */
	public boolean allFoldersIsEmpty() {
		return allFolders.isEmpty();
	}

	/**
	 * Convert alignments to view models.
	 * @param context the context
	 */
	public void convertAlignmentsToViewModels(final Context context) {
		// An empty alignments map adds nothing at all, not even the no-alignments fallback. Items
		// are appended to whatever the list already holds, so a second call repeats them.
		if (!alignments.isEmpty()) {
			for (final Map.Entry<Folder, List<Model>> folderModelEntry : alignments.entrySet()) {
				final Folder folder = folderModelEntry.getKey();
				final List<Model> models = folderModelEntry.getValue();
				
				if (folder != null) {
					alignmentsAsViewModels.add(new SectionItem(folder.getName()));
				}
				
				if (models != null && models.size() > 0) {
					for (final Model option : models) {
						alignmentsAsViewModels.add(new EntryItem(option.getId(), option.getName(),option.getVersion()));
					}
				}
			}
			
			// This runs only when the loop added nothing, e.g. every key null with empty model
			// lists. If addAlignmentOptions ran first, the list is already non-empty and no
			// fallback appears.
			if (alignmentsAsViewModels.isEmpty()) {
				alignmentsAsViewModels.add(new SectionItem(context.getString(R.string.no_alignments)));
				alignmentsAsViewModels.add(new EntryItem(-1,
						context.getString(R.string.no_alignments), -1));
			}
		}
	}

	public Map<Folder, List<Model>> getAlignments() {
		return alignments;
	}

	public List<Item> getAlignmentsAsViewModels() {
        // When the field is null, a fresh list is returned but not stored, so items added to it
        // are lost.
        return alignmentsAsViewModels == null ? (List<Item>) new ArrayList<Item>() : alignmentsAsViewModels;
	}

	public Map<Folder, List<Model>> getAllFolders() {
		return allFolders;
	}

    public String getAllFoldersAsJson() {
        final List<Folder> foldersList = new ArrayList<>();
        final Gson gson = new Gson();

        for (Map.Entry<Folder, List<Model>> entry : allFolders.entrySet()) {
            final Folder folder = entry.getKey();
            // Each Folder key is changed in place: its models are set to the map value before
            // serialization, in key order.
            folder.setModels(entry.getValue());

            foldersList.add(folder);
        }

        // The TypeToken gives Gson the generic List<Folder> type, which a plain class literal
        // cannot express.
        final Type listType = new TypeToken<List<Folder>>(){}.getType();

        return gson.toJson(foldersList, listType);
    }

	public boolean isFromNetwork() {
		return fromNetwork;
	}

	public void setFromNetwork(boolean fromNetwork) {
		this.fromNetwork = fromNetwork;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Alignments go first, then allFolders, each as a size followed by key and model-list
		// pairs. The Parcel constructor reads in exactly this order. The item list and fromNetwork
		// are not written, so a recreated message has an empty list and fromNetwork false.
		dest.writeInt(alignments.size());
		for (final Map.Entry<Folder, List<Model>> entry : alignments.entrySet()) {
			dest.writeParcelable(entry.getKey(), flags);
			List<Model> models = entry.getValue();
			dest.writeList(models);
		}
		dest.writeInt(allFolders.size());
		for (final Map.Entry<Folder, List<Model>> entry : allFolders.entrySet()) {
			dest.writeParcelable(entry.getKey(), flags);
			List<Model> models = entry.getValue();
			dest.writeList(models);
		}
	}

	public static final Creator<FoldersMessage> CREATOR = new Creator<FoldersMessage>() {
		@Override
		public FoldersMessage createFromParcel(Parcel src) {
			return new FoldersMessage(src);
		}

		@Override
		public FoldersMessage[] newArray(int size) {
			return new FoldersMessage[size];
		}
	};

	/**
	 * Instantiates a new folders message.
	 *
	 * @param in the parcel to read from
	 */
	public FoldersMessage(final Parcel in) {
		int length = in.readInt();
		for(int i=0; i < length; i++) {
		    Folder key = (Folder) in.readParcelable(Folder.class.getClassLoader());
		    List<Model> value = new ArrayList<>();
		    // readList fills the new list, using Model's class loader to recreate each element.
		    in.readList(value, Model.class.getClassLoader());
	        alignments.put(key, value);
		}
		length = in.readInt();
		for(int i=0; i < length; i++) {
		    Folder key = (Folder) in.readParcelable(Folder.class.getClassLoader());
		    List<Model> value = new ArrayList<>();
		    in.readList(value, Model.class.getClassLoader());
	        allFolders.put(key, value);
		}
	}

}

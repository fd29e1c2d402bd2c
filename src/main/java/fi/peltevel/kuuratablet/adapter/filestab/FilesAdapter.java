/*
 * Drives a RecyclerView of folders and items across three tabs (models, maps, as-built), keeps the
 * current selection of each tab in fields, and reports clicks to one listener. Click handlers
 * created in onCreateViewHolder look up the holder's current position, update the selection
 * fields, call notifyDataSetChanged, and pass the clicked item to the listener; on a repeat click
 * they pass a placeholder item instead. onBindViewHolder reads the same fields so recycled rows
 * show the right pressed, selected or checked state. The per-tab methods act on whichever tab
 * setTabActive last marked, so that call must come first.
 */
package fi.peltevel.kuuratablet.adapter.filestab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class FilesAdapter extends MultiLevelExpIndListAdapter {

    /**
     * Chosen by getItemViewType and used by onCreateViewHolder and onBindViewHolder to pick the
     * layout, holder and binding.
     */
    public final static int VIEW_TYPE_FOLDER = 0;
    public final static int VIEW_TYPE_MODEL = 1;
    public final static int VIEW_TYPE_MODEL_CHECKABLE = 2;
    public final static int VIEW_TYPE_SELECT_ALL = 3;
    public final static int VIEW_TYPE_AS_BUILT_SELECT_ALL = 4;

    /**
     * Indexes into activeTab, passed to setTabActive and returned by getActiveTabIndex.
     */
    public final static int ACTIVE_TAB_MODELS = 0;
    public final static int ACTIVE_TAB_MAPS = 1;
    public final static int ACTIVE_TAB_ASBUILT = 2;

    private static final String TAG = FilesAdapter.class.getSimpleName();
    private final Context mContext;
    /**
     * In dp, multiplied by a folder's indentation level to get its left padding.
     */
    private final int mPaddingDP = 5;
    /**
     * After setTabActive exactly one entry is true; before the first call all are false, so
     * getActiveTabIndex returns -1.
     */
    private final boolean[] activeTab = new boolean[3];
    /**
     * -1 means no model selected; otherwise compared with item ids when binding model rows.
     */
    private int selectedModelId = -1;
    /**
     * Folder id of the selected models select-all row; modelClicked and selectAllClicked each
     * clear the other's field.
     */
    private int selectAllModelsFolderId = -1;
    /**
     * Ids of checked map rows; toggleCheckBox keeps them free of duplicates.
     */
    private List<Integer> selectedMaps = new ArrayList<>();
    private int selectedAsBuiltFolderId = -1;
    /**
     * True from a selecting click until setModelItemLoaded; while true the chosen row is drawn
     * pressed rather than selected. Shared by single-model and select-all rows.
     */
    private boolean modelItemLoading = false;
    private boolean asBuiltItemLoading = false;
    /**
     * Folder expansion snapshots from saveGroups; null means the tab was never saved, so
     * restoreTabFolderState collapses all groups.
     */
    private List<Integer> modelsTabState;
    private List<Integer> mapsTabState;
    private List<Integer> asBuiltTabState;
    private OnFilesTabItemClickListener onFilesTabItemClickListener;

    public FilesAdapter(Context context) {
        super();
        mContext = context;
        Arrays.fill(activeTab, false);
    }

    /**
     * Toggles the as-built select-all row by folder id: selected 7 and a click on folder 7 clears
     * it; a click on folder 9 stores 9 and sets the loading flag.
     */
    private ViewModel asBuiltFolderModelClicked(final int position) {
        ViewModel viewModel = (ViewModel) getItemAt(position);
        if (viewModel.getFolderId() == selectedAsBuiltFolderId) {  // this folder was clicked before
            selectedAsBuiltFolderId = -1;
            // setAsbuiltItemLoaded also calls notifyDataSetChanged, so this clears both the flag
            // and the drawn state.
            setAsbuiltItemLoaded();
            // Placeholder built from -1 values and an empty name, passed to the listener on
            // deselect.
            return new ViewModel(-1, "", -1, -1, false);  // null object Model
        } else {
            asBuiltItemLoading = true;
            selectedAsBuiltFolderId = viewModel.getFolderId();
            notifyDataSetChanged();
            return viewModel;
        }
    }

    /**
     * toggleGroup from the base class expands or collapses the folder at this position.
     */
    private void folderClicked(final int position) {
        toggleGroup(position);
    }

    private ViewModel modelClicked(final int position) {
        // unselect selected select all
        if (selectAllModelsFolderId > 0) selectAllModelsFolderId = -1;
        ViewModel viewModel = (ViewModel) getItemAt(position);
        // Toggles by item id, the same way as the as-built row.
        if (viewModel.getId() == selectedModelId) {  // this model was clicked before, deselect
            selectedModelId = -1;
            setModelItemLoaded();
            return new ViewModel(-1, "", -1, -1, false);  // null object Model
        } else {
            // Set before the redraw so the newly chosen row binds as pressed until
            // setModelItemLoaded.
            modelItemLoading = true;
            selectedModelId = viewModel.getId();
            notifyDataSetChanged();
            return viewModel;
        }
    }

    private ViewModel selectAllClicked(final int position) {
        // unselect selected model
        if (selectedModelId > 0) selectedModelId = -1;
        ViewModel viewModel = (ViewModel) getItemAt(position);
        if (viewModel.getFolderId() == selectAllModelsFolderId) {  // this folder was clicked before
            selectAllModelsFolderId = -1;
            setModelItemLoaded();
            return new ViewModel(-1, "", -1, -1, false);  // null object Model
        } else {
            modelItemLoading = true;
            selectAllModelsFolderId = viewModel.getFolderId();
            notifyDataSetChanged();
            return viewModel;
        }
    }

    /**
     * Entry point used by the checkbox listener set in onBindViewHolder; forwards to the private
     * toggleCheckBox.
     */
    public static void toggleCheckBoxFor(FilesAdapter adapter, CheckableModelViewHolder vHold, int position) {
            adapter.toggleCheckBox(vHold, position);
    }

    /**
     * The CheckBox toggles itself before its click listener runs, so isChecked is already the new
     * state and the list follows it.
     */
    private void toggleCheckBox(CheckableModelViewHolder vHold, final int position) {
        final int id = getViewItemId(position);
        Timber.d("checkbox clicked pos:%s name %s", position, vHold.mapCheckVox.getText().toString());
        if (vHold.mapCheckVox.isChecked()) {
            if (!selectedMaps.contains(id)) selectedMaps.add(id);
        } else {  // remove unchecked
            // Integer.valueOf makes this remove(Object), removing the id by value rather than
            // removing an element at index id.
            if (selectedMaps.contains(id)) selectedMaps.remove(Integer.valueOf(id));
        }
        // The listener gets the whole current list, not just the changed id.
        onFilesTabItemClickListener.onCheckableModelClick(selectedMaps);
    }

    /**
     * Resets selections, loading flags and saved folder snapshots of all tabs; it does not redraw
     * or change the active tab.
     */
    public void clearAllStates() {
        selectedModelId = -1;
        selectAllModelsFolderId = -1;
        selectedMaps = new ArrayList<>();
        selectedAsBuiltFolderId = -1;
        modelItemLoading = false;
        asBuiltItemLoading = false;
        modelsTabState = null;
        mapsTabState = null;
        asBuiltTabState = null;
    }

    /**
     * Clears only the active tab's selection; any index other than 0 or 1, including -1 when no
     * tab is active, takes the as-built branch.
     */
    public void deselectAllSelections() {
        final int tabIndex = getActiveTabIndex();
        if (tabIndex == ACTIVE_TAB_MODELS) {
            selectedModelId = -1;
            selectAllModelsFolderId = -1;
        } else if (tabIndex == ACTIVE_TAB_MAPS) {
            selectedMaps = new ArrayList<>();
        } else {
            selectedAsBuiltFolderId = -1;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the first true index, or -1 if setTabActive was never called.
     */
    public int getActiveTabIndex() {
        for (int i = 0; i < activeTab.length; i++) {
            if (activeTab[i]) return i;
        }
        return -1;  // not found
    }

    /**
     * Checks run in order, so a folder is always a folder and a checkable item is checkable
     * whatever its id; only other items are matched on -13 and -14.
     */
    @Override
    public int getItemViewType(int position) {
        final ExpIndData item = getItemAt(position);
        if (item.isFolder())
            return VIEW_TYPE_FOLDER;
        else if (item.isCheckable())
            return VIEW_TYPE_MODEL_CHECKABLE;
        else if (item.getId() == -13)
            return VIEW_TYPE_SELECT_ALL;
        else if (item.getId() == -14)
            return VIEW_TYPE_AS_BUILT_SELECT_ALL;
        else
            return VIEW_TYPE_MODEL;
    }

    public int getSelectedAsBuiltFolderId() {
        return selectedAsBuiltFolderId;
    }

    public List<Integer> getSelectedMapIds() {
        return selectedMaps;
    }

    public int getSelectedModelId() {
        return selectedModelId;
    }

    public int getSelectedModelsFolderId() {
        return selectAllModelsFolderId;
    }

    /**
     * Gives -1 for a missing item or a folder, so callers get no folder id here.
     */
    public int getViewItemId(int position) {
        final ExpIndData item = getItemAt(position);
        if (item == null || item.isFolder())
            return -1;
        else
            return getItemAt(position).getId();
    }

    /**
     * Recycled holders keep the previous row's view state, so each case resets or sets it from the
     * fields.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);

        switch (viewType) {
            case (VIEW_TYPE_SELECT_ALL): {
                SelectAllViewHolder vHold = (SelectAllViewHolder) holder;
                ViewModel viewModel = (ViewModel) getItemAt(position);
                // Cleared first so a row that once showed as selected loses it when it no longer
                // matches.
                vHold.selectAllView.setSelected(false);
                // keep the states of recycled views
                if (selectAllModelsFolderId == viewModel.getFolderId()) {
                    if (modelItemLoading)
                        vHold.selectAllView.setPressed(true);
                    else
                        vHold.selectAllView.setSelected(true);
                } else {
                    vHold.selectAllView.setPressed(false);
                }
                break;
            }
            case (VIEW_TYPE_AS_BUILT_SELECT_ALL): {
                SelectAllViewHolder vHold = (SelectAllViewHolder) holder;
                ViewModel viewModel = (ViewModel) getItemAt(position);
                vHold.selectAllView.setSelected(false);
                // Shares the select-all layout with the models row and only swaps in its own text.
                vHold.selectAllText.setText(mContext.getString(R.string.as_built_select_all));
                // keep the states of recycled views
                if (selectedAsBuiltFolderId == viewModel.getFolderId()) {
                    if (asBuiltItemLoading)
                        vHold.selectAllView.setPressed(true);
                    else
                        vHold.selectAllView.setSelected(true);
                } else {
                    vHold.selectAllView.setPressed(false);
                }
                break;
            }
            case (VIEW_TYPE_MODEL_CHECKABLE): {
                final CheckableModelViewHolder vHold = (CheckableModelViewHolder) holder;
                final ViewModel viewModel = (ViewModel) getItemAt(position);
                // keep the states of recycled views
                vHold.mapCheckVox.setText(viewModel.getName());
                // Checked state comes from selectedMaps, not the recycled view, so scrolling does
                // not carry checks to other rows.
                if (selectedMaps.contains(viewModel.getId()))
                    vHold.mapCheckVox.setChecked(true);
                else
                    vHold.mapCheckVox.setChecked(false);

                // Set again on every bind and captures this bind-time position, which
                // toggleCheckBox uses to look up the item id.
                vHold.mapCheckVox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FilesAdapter.toggleCheckBoxFor(FilesAdapter.this, vHold, position);
                    }
                });
                break;
            }
            case (VIEW_TYPE_MODEL): {
                ModelViewHolder vHold = (ModelViewHolder) holder;
                ViewModel viewModel = (ViewModel) getItemAt(position);
                vHold.modelName.setText(viewModel.getName());
                // keep the states of recycled views
                vHold.modelName.setSelected(false);
                if (selectedModelId == viewModel.getId()) {
                    if (modelItemLoading)
                        vHold.modelName.setPressed(true);
                    else
                        vHold.modelName.setSelected(true);
                } else {
                    vHold.modelName.setPressed(false);
                }
                break;
            }
            case (VIEW_TYPE_FOLDER): {
                FolderViewHolder vHold = (FolderViewHolder) holder;
                final ViewFolder viewFolder = (ViewFolder) getItemAt(position);
                vHold.folderName.setText(viewFolder.getName());
                // isGroup() true gets the closed icon, otherwise the open one.
                if (viewFolder.isGroup()) {
                    vHold.setIcon(R.drawable.ic_folder_closed);
                } else {
                    vHold.setIcon(R.drawable.ic_folder_open);
                }
                // If 5 dp converts to 10 px, indentation 3 gives 30 px; level 0 gets none.
                if (viewFolder.getIndentation() == 0)
                    vHold.setPaddingLeft(0);
                else
                    vHold.setPaddingLeft(Utils.General.Companion.getPaddingInPexels(mContext, mPaddingDP) * viewFolder.getIndentation());
                break;
            }
            // getItemViewType returns only the five constants above.
            default:
                throw new IllegalStateException("Unknown viewType");
        }
    }

    /**
     * Listeners are attached once per holder and read getAdapterPosition at click time, so they
     * act on whatever item the holder now shows; NO_POSITION clicks are ignored.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case (VIEW_TYPE_FOLDER): {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_folder, parent, false);
                holder = new FolderViewHolder(view);
                final RecyclerView.ViewHolder vHolder = holder;

                view.setOnClickListener(v -> {
                    int currentPosition = vHolder.getAdapterPosition();
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        folderClicked(currentPosition);
                    }
                });
                break;
            }
            case (VIEW_TYPE_MODEL): {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_model, parent, false);
                holder = new ModelViewHolder(view);
                final RecyclerView.ViewHolder vHolder = holder;
                view.setOnClickListener(v -> {
                    int currentPosition = vHolder.getAdapterPosition();
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        // Selection state is updated before the listener receives the item or
                        // placeholder.
                        final ViewModel model = modelClicked(currentPosition);
                        onFilesTabItemClickListener.onModelClick(model);
                    }
                });
                break;
            }
            // No click listener here; the checkbox listener is set in onBindViewHolder.
            case (VIEW_TYPE_MODEL_CHECKABLE): {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_checkable_model, parent, false);
                holder = new CheckableModelViewHolder(view);
                break;
            }
            case (VIEW_TYPE_SELECT_ALL): {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_select_all, parent, false);
                holder = new SelectAllViewHolder(view);
                final RecyclerView.ViewHolder vHolder = holder;
                view.setOnClickListener(v -> {
                    int currentPosition = vHolder.getAdapterPosition();
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        final ViewModel model = selectAllClicked(currentPosition);
                        onFilesTabItemClickListener.onSelectAllModelsClick(model);
                    }
                });
                break;
            }
            case (VIEW_TYPE_AS_BUILT_SELECT_ALL): {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_select_all, parent, false);
                holder = new SelectAllViewHolder(view);
                final RecyclerView.ViewHolder vHolder = holder;
                view.setOnClickListener(v -> {
                    int currentPosition = vHolder.getAdapterPosition();
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        final ViewModel model = asBuiltFolderModelClicked(currentPosition);
                        onFilesTabItemClickListener.onAsBuiltFolderClick(model);
                    }
                });
                break;
            }
            default:
                throw new IllegalStateException("unknown viewType");
        }
        return holder;
    }

    /**
     * Replays the active tab's saved expansion, or collapses all if none was saved; with no active
     * tab no case matches and nothing happens.
     */
    public void restoreTabFolderState() {
        final int tabIndex = getActiveTabIndex();
        switch (tabIndex) {
            case ACTIVE_TAB_MODELS:
                // If this is first time activating tab, collapse all folders
                if (modelsTabState != null)
                    restoreGroups(modelsTabState);
                else
                    collapseAllGroups();
                break;
            case ACTIVE_TAB_MAPS:
                if (mapsTabState != null)
                    restoreGroups(mapsTabState);
                else
                    collapseAllGroups();
                break;
            case ACTIVE_TAB_ASBUILT:
                if (asBuiltTabState != null)
                    restoreGroups(asBuiltTabState);
                else
                    collapseAllGroups();
                break;
        }
    }

    /**
     * Saves under the currently active tab, so call it before setTabActive switches tabs; an empty
     * list is skipped so it cannot replace a snapshot.
     */
    public void savePreviousTabFolderState() {
        if (getItemCount() > 0) {
            final int tabIndex = getActiveTabIndex();
            switch (tabIndex) {
                case ACTIVE_TAB_MODELS:
                    modelsTabState = saveGroups();
                    break;
                case ACTIVE_TAB_MAPS:
                    mapsTabState = saveGroups();
                    break;
                case ACTIVE_TAB_ASBUILT:
                    asBuiltTabState = saveGroups();
                    break;
            }
        }
    }

    /**
     * Flips the as-built row from pressed to selected on the next bind.
     */
    public void setAsbuiltItemLoaded() {
        asBuiltItemLoading = false;
        notifyDataSetChanged();
    }

    public void setModelItemLoaded() {
        modelItemLoading = false;
        notifyDataSetChanged();
    }

    public void setOnFilesTabItemClickListener(OnFilesTabItemClickListener listener) {
        onFilesTabItemClickListener = listener;
    }

    /**
     * Replaces the list reference, so later checkbox toggles change the list passed in.
     */
    public void setSelectedMaps(List<Integer> newSelectedMaps) {
        this.selectedMaps = newSelectedMaps;
        notifyDataSetChanged();
    }

    /**
     * An index outside 0 to 2 throws ArrayIndexOutOfBoundsException after all entries are cleared.
     */
    public void setTabActive(int tabIndex) {
        Arrays.fill(activeTab, false);
        activeTab[tabIndex] = true;
    }

    /**
     * Single-select callbacks get the clicked item, or a placeholder built from -1 values when the
     * same row is clicked again.
     */
    public interface OnFilesTabItemClickListener {
        void onModelClick(ViewModel clickedModel);

        /**
         * Will automatically toggle the state of checkbox, no need to handle UI here
         */
        void onCheckableModelClick(List<Integer> selectedMaps);

        void onSelectAllModelsClick(ViewModel model);

        void onAsBuiltFolderClick(ViewModel model);
    }

    public static class CheckableModelViewHolder extends RecyclerView.ViewHolder {
        public CheckBox mapCheckVox;

        public CheckableModelViewHolder(View view) {
            super(view);
            mapCheckVox = view.findViewById(R.id.modelName_checkbox);
        }
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public TextView folderName;
        public ImageView icon;
        /**
         * Kept so setPaddingLeft can indent the whole row, not just the name.
         */
        private View view;

        public FolderViewHolder(View view) {
            super(view);
            this.view = view;
            folderName = view.findViewById(R.id.folderName);
            icon = view.findViewById(R.id.folder_icon);
        }

        public void setIcon(int resId) {
            icon.setImageResource(resId);
        }

        public void setPaddingLeft(int paddingLeft) {
            view.setPadding(paddingLeft, 0, 0, 0);
        }
    }

    public static class ModelViewHolder extends RecyclerView.ViewHolder {
        public TextView modelName;

        public ModelViewHolder(View view) {
            super(view);
            modelName = view.findViewById(R.id.modelName);
        }
    }

    public static class SelectAllViewHolder extends RecyclerView.ViewHolder {
        public View selectAllView;
        public TextView selectAllText;

        public SelectAllViewHolder(View view) {
            super(view);
            selectAllView = view.findViewById(R.id.modelsListSelectAll);
            selectAllText = view.findViewById(R.id.modelsListSelectAllText);
        }
    }
}

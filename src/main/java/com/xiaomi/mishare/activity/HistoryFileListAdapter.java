/*
 * Supplies the rows of one folder in the download history to a list, and reads each FileItem for
 * its name, date, size and icon. getView inflates item_file only when no view is recycled and
 * caches the children in a HistoryFileViewHolder stored as the view's tag. It then rebinds every
 * field for the current position. In the fragment's batch mode each row shows a check mark whose
 * state comes from fileExplorerView's selection. Outside batch mode, folders show an enter arrow.
 * The folder given at construction is kept only for getFolder.
 */
package com.xiaomi.mishare.activity;

import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.common.FileUtils;
import com.xiaomi.mishare.view.SelectableAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Rows for one folder's listing; a null list gives zero rows.
 */
final class HistoryFileListAdapter extends SelectableAdapter {

	private DownloadHistoryFragment fragment;
	private FileItem folder;
	private List items;

	public HistoryFileListAdapter(DownloadHistoryFragment fragment, FileItem folder,
			List items) {
		this.fragment = fragment;
		this.folder = folder;
		this.items = items;
	}

	public final FileItem getFolder() {
		return folder;
	}

	@Override
	public final boolean isFolder(int position) {
		// The position must be inside the list and the item must be non-null.
		FileItem item = (FileItem) getItem(position);
		return item.isDirectory();
	}

	@Override
	public final String getPath(int position) {
		// Only the item's name is returned, not a full path.
		FileItem item = (FileItem) getItem(position);
		return item.getName();
	}

	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		// position must be below getCount. A null list returns null.
		return items != null ? items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		// The id is the position itself, so an id does not stay with an item when the list
		// changes.
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup viewgroup) {
		HistoryFileViewHolder holder;
		// Rows are recycled, and the holder kept in the tag avoids repeated findViewById calls.
		if (view == null) {
			view = View.inflate(fragment.getActivity(), R.layout.item_file, null);
			// The holder constructor does not keep the adapter; its fields are filled right here.
			holder = new HistoryFileViewHolder(this);
			holder.iconView = (ImageView) view.findViewById(R.id.image_icon);
			holder.nameView = (TextView) view.findViewById(R.id.text_name);
			holder.dateView = (TextView) view.findViewById(R.id.text_date);
			holder.sizeView = (TextView) view.findViewById(R.id.text_size);
			holder.enterView = (ImageView) view.findViewById(R.id.image_enter);
			holder.checkView = (ImageView) view.findViewById(R.id.image_batch);
			view.setTag(holder);
		} else {
			holder = (HistoryFileViewHolder) view.getTag();
		}
		// The item at this position must be non-null, because getName is read from it at once.
		FileItem item = (FileItem) getItem(position);
		holder.nameView.setText(item.getName());
		String dateString = "";
		// A time of 0 means unset and is shown as an empty date.
		if (item.getModifiedTime() != 0) {
			Date date = new Date(item.getModifiedTime());
			// Uses the device's default pattern and locale.
			SimpleDateFormat sdf = new SimpleDateFormat();
			dateString = sdf.format(date);
		}
		holder.dateView.setText(dateString);
		// Folders show no size. Files show a human-readable size from Formatter.
		if (item.isDirectory()) {
			holder.sizeView.setVisibility(View.GONE);
		} else {
			long size = item.getSize();
			// formatFileSize chooses the unit from the size, so small files stay in bytes and
			// larger ones are shown in KB or MB.
			String sizeString = Formatter.formatFileSize(fragment.getActivity(), size);
			holder.sizeView.setText(sizeString);
			holder.sizeView.setVisibility(View.VISIBLE);
		}
		// The icon comes from the extension, or is the folder icon for directories. It is set as
		// the background, not as the image.
		int icon = FileUtils.getIconResId(item.getExtension(), item.isDirectory());
		holder.iconView.setBackgroundResource(icon);
		// Every visibility is reset on each call, because a recycled view still carries the
		// previous row's state.
		holder.enterView.setVisibility(View.VISIBLE);
		holder.checkView.setVisibility(View.GONE);
		
		if (!item.isDirectory()) {
			// INVISIBLE rather than GONE keeps the arrow's space, so file and folder rows line up.
			holder.enterView.setVisibility(View.INVISIBLE);
		}
		
		// In batch mode a check mark replaces the arrow, and selection is looked up by row
		// position.
		if (fragment.fileExplorerView.isBatchMode()) {
			holder.enterView.setVisibility(View.GONE);
			holder.checkView.setVisibility(View.VISIBLE);
			if (fragment.fileExplorerView.isSelected(Integer.valueOf(position))) {
				holder.checkView.setBackgroundResource(R.drawable.icon_checked);
			} else 
				holder.checkView.setBackgroundResource(R.drawable.icon_unchecked);
		}
		return view;
	}
}

/*
 * Lets the user pick up to a maximum number of images from the device media store and returns
 * their paths. onCreate reads the limit, the minimum size and the initially selected paths from
 * the intent, and builds a three-column grid and a folder bar in code. Images load once
 * read-storage permission is held, either at once or later through onRequestPermissionsResult.
 * loadImages fills mFolders and shows the all-images entry, and the folder bar's dialog switches
 * the grid to another folder. Tapping a cell toggles its path in mSelected, which the adapter
 * reads to draw ticks; confirming returns mSelected as selector_results with RESULT_OK.
 */
package com.quamemex.yiguhui.BPage.Publish.MultipleImages;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.BPage.Publish.MultipleImages.models.FolderItem;
import com.quamemex.yiguhui.BPage.Publish.MultipleImages.models.ImageItem;
import com.quamemex.yiguhui.BPage.Publish.MultipleImages.utilities.StringUtils;
import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从相册多选图片。传入：selector_max_image_number（最多张数）、selector_min_image_size（最小字节数）、
 * selector_initial_selected_list（已选路径）；确定时以 RESULT_OK 返回 selector_results（已选路径）。
 */
public class ImagesSelectorActivity extends ActionBarActivity
        implements OnFolderRecyclerViewInteractionListener, OnImageRecyclerViewInteractionListener {

    /**
     * Matched in onRequestPermissionsResult so that only the answer to this request starts
     * loading.
     */
    private static final int REQUEST_READ_STORAGE = 342;

    /**
     * The limit defaults to 9 when the extra is absent.
     */
    private int mMaxNumber;
    /**
     * A byte count compared against the media store SIZE column; the default 0 keeps every image.
     */
    private int mMinSize;
    /**
     * 已选图片路径，按选择顺序；也包括不在相册里的初始路径（如刚拍的照片）
     */
    private ArrayList<String> mSelected;
    /**
     * 第一项为“所有图片”，其余每个目录一项
     */
    private final List<FolderItem> mFolders = new ArrayList<FolderItem>();
    /**
     * Points at the chosen FolderItem's own mImages list rather than a copy. It stays empty until
     * loadImages runs, so the grid is blank while permission is pending or denied.
     */
    private List<ImageItem> mShown = new ArrayList<ImageItem>();
    private final ImageAdapter mAdapter = new ImageAdapter();
    private TextView mFolderTv;
    /**
     * A third of the screen width in pixels, matching the three columns; padding, tick size and
     * margins derive from it. For example, on a 1080px wide screen cells are 360px, the tick is
     * 72px and its margin 18px.
     */
    private int mCellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mMaxNumber = intent.getIntExtra("selector_max_image_number", 9);
        mMinSize = intent.getIntExtra("selector_min_image_size", 0);
        ArrayList<String> initial = intent.getStringArrayListExtra("selector_initial_selected_list");
        // Works on a new list so that toggles change only this activity's selection; a missing
        // extra gives an empty selection.
        mSelected = initial != null ? new ArrayList<String>(initial) : new ArrayList<String>();
        mCellSize = getResources().getDisplayMetrics().widthPixels / 3;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mShown, the same list the adapter draws, so the tapped cell
                // maps to its item.
                onImageItemInteraction(mShown.get(position));
            }
        });
        // A height of 0 with weight 1 makes the grid take all the space the folder bar below
        // leaves.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mFolderTv = new TextView(this);
        mFolderTv.setTextColor(Color.WHITE);
        mFolderTv.setBackgroundColor(0xFF333333);
        // The padding scales with the cell; a 360px cell gives 45px left and right and 36px top
        // and bottom.
        mFolderTv.setPadding(mCellSize / 8, mCellSize / 10, mCellSize / 8, mCellSize / 10);
        mFolderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFolders();
            }
        });
        root.addView(mFolderTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        setTitle("选择图片");
        setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Paths come back in selection order and may include initial paths that are not in
                // the media store.
                data.putStringArrayListExtra("selector_results", mSelected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Shows the initial count before any image loads; two initial paths with the default limit
        // give 确定(2/9).
        updateConfirm();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_READ_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_READ_STORAGE) return;
        // Only the first result is checked because one permission was requested. A denial or an
        // empty result shows a toast and leaves the grid empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ToastTools.textToast(getString(R.string.selector_permission_error));
        }
    }

    /**
     * 查询媒体库中不小于最小尺寸的图片，新的在前，并按所在目录分组
     */
    private void loadImages() {
        // The selection drops images smaller than mMinSize. Ordering by DATE_ADDED descending puts
        // the newest first, so each folder's cover, taken from its first row, is its newest image.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_ADDED},
                MediaStore.Images.Media.SIZE + " >= ?", new String[]{String.valueOf(mMinSize)},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // Its cover starts null and is set from the first row with a path, which is the newest
        // image overall.
        FolderItem all = new FolderItem("所有图片", "", null);
        // Clearing first keeps the all-images entry at index 0 if this runs again.
        mFolders.clear();
        mFolders.add(all);
        Map<String, FolderItem> byDir = new HashMap<String, FolderItem>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a file path are skipped, so folder counts include only images that
                // can be loaded by path.
                if (path == null) continue;
                ImageItem item = new ImageItem(cursor.getString(1), path, cursor.getLong(2));
                if (all.coverImagePath == null) all.coverImagePath = path;
                all.addImageItem(item);
                // Images are grouped by their parent directory's path. For example,
                // .../Camera/a.jpg and .../Camera/b.jpg share one FolderItem.
                String dir = new File(path).getParent();
                FolderItem folder = byDir.get(dir);
                if (folder == null) {
                    folder = new FolderItem(StringUtils.getLastPathSegment(dir), dir, path);
                    byDir.put(dir, folder);
                    // Folders are added in the order their newest image appears, so the dialog
                    // lists them after the all-images entry by most recent image.
                    mFolders.add(folder);
                }
                folder.addImageItem(item);
            }
            cursor.close();
        }
        // A null cursor still reaches this line, which shows the all-images entry with an empty
        // grid.
        onFolderItemInteraction(all);
    }

    private void showFolders() {
        String[] names = new String[mFolders.size()];
        for (int i = 0; i < names.length; i++) {
            // Each label is the folder name with its image count in full-width brackets, such as
            // Camera（12）.
            names[i] = mFolders.get(i).name + "（" + mFolders.get(i).mImages.size() + "）";
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes names, which was built in the same order as mFolders.
                onFolderItemInteraction(mFolders.get(which));
            }
        }).show();
    }

    /**
     * 切换显示的目录
     */
    @Override
    public void onFolderItemInteraction(FolderItem item) {
        mShown = item.mImages;
        mFolderTv.setText(item.name + " ▲");
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 点击图片：已选则取消，否则在未满时选中
     */
    @Override
    public void onImageItemInteraction(ImageItem item) {
        // remove returns true when the path was already selected, and that deselects it. With 9 of
        // 9 selected, tapping a new image shows the toast and changes nothing, while tapping a
        // ticked one drops the count to 8. Taps never add past mMaxNumber.
        if (!mSelected.remove(item.path)) {
            if (mSelected.size() >= mMaxNumber) {
                ToastTools.textToast("最多只能选择" + mMaxNumber + "张图片");
                return;
            }
            mSelected.add(item.path);
        }
        // Redraws the whole grid so that ticks and the confirm count match mSelected.
        mAdapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void updateConfirm() {
        setRightText("确定(" + mSelected.size() + "/" + mMaxNumber + ")");
    }

    /**
     * Each cell is a FrameLayout holding the image at child 0 and the tick at child 1. getView
     * relies on that order when it reuses convertView.
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mShown.size();
        }

        @Override
        public Object getItem(int position) {
            return mShown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A non-null convertView was built by this adapter, so the cast holds.
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(ImagesSelectorActivity.this);
                // The fixed height equals a third of the screen width, which keeps cells square.
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellSize));
                ImageView image = new ImageView(ImagesSelectorActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                TextView tick = new TextView(ImagesSelectorActivity.this);
                tick.setGravity(Gravity.CENTER);
                tick.setTextColor(Color.WHITE);
                // The tick is a square one fifth of the cell, pinned to the top-right corner.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mCellSize / 5, mCellSize / 5,
                        Gravity.TOP | Gravity.RIGHT);
                params.topMargin = params.rightMargin = mCellSize / 20;
                cell.addView(tick, params);
            }
            ImageItem item = mShown.get(position);
            // The image is loaded on every bind because a reused cell may still hold another
            // image. The grey placeholder shows until it loads.
            Glide.with(ImagesSelectorActivity.this).load(item.path).placeholder(new ColorDrawable(0xFFDDDDDD))
                    .centerCrop().into((ImageView) cell.getChildAt(0));
            // A selected path gets a green box with ✓, and an unselected one an empty translucent
            // dark box.
            boolean selected = mSelected.contains(item.path);
            TextView tick = (TextView) cell.getChildAt(1);
            tick.setText(selected ? "✓" : "");
            tick.setBackgroundColor(selected ? 0xFF3BB37A : 0x66000000);
            return cell;
        }
    }
}

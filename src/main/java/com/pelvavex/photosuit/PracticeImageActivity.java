/*
 * Lists the plain files in Constant.RootDirPath + "practice" in a three-column grid, and a tap
 * opens DashActivity with that file's path as "image_uri". The folder is read only once, in
 * onCreate, so files added later appear only when the screen is created again. When online, the
 * editor starts from the ad listener's callback; offline it starts at once.
 */
package com.pelvavex.photosuit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.utils.Constant;
import com.android.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A grid of the practice photos that StartActivity unpacked into Constant.RootDirPath + "practice";
 * a tap opens the editor with the photo.
 */
public class PracticeImageActivity extends LocalBaseActivity {
    private final ArrayList<File> photos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_image);
        setTitle(R.string.bodies);
        initImageLoader();
        // listFiles returns null when the folder does not exist or cannot be read; the grid is
        // then empty.
        File[] files = new File(Constant.RootDirPath + "practice").listFiles();
        if (files != null) {
            // File objects sort by path name, so the grid order stays the same between launches.
            Arrays.sort(files);
            for (File file : files) {
                // Subfolders and other non-files are skipped.
                if (file.isFile())
                    photos.add(file);
            }
        }
        RecyclerView list = findViewById(R.id.rv_practice);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.row_practice, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final File photo = photos.get(position);
                imageLoader.displayImage("file://" + photo.getAbsolutePath(), (ImageView) holder.itemView.findViewById(R.id.iv_practice));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The File is captured per bind, so a recycled row opens the photo it now
                        // shows.
                        openEditor(photo.getAbsolutePath());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return photos.size();
            }
        });
    }

    private void openEditor(String path) {
        // The ad calls run before the online check, on every tap.
        processAd();
        rotateAd();
        final Intent intent = new Intent(getActivity(), DashActivity.class);
        intent.putExtra("image_uri", path);
        if (Utils.isInternetConnected(getActivity())) {
            processDirectAd(getActivity(), new OnAdsListner() {
                @Override
                public void onAdsDismissed() {
                    startActivity(intent);
                }
            });
        } else {
            startActivity(intent);
        }
    }
}

package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.download.manager.DownloadManager;

import java.io.File;

/**
 * The app's home and launcher: the user's bookshelf. It sets the folder the books go into, runs
 * their downloads and shows {@link BookShelfTabFragment}; opened again from a download's
 * notification with "needBookshelfRefresh", it reloads the shelf.
 */
public class BookShelfActivity extends AppCompatActivity {

    private DownloadManager downloadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mkdirs leaves an existing folder as it is, so this is harmless on every start.
        File books = new File(getExternalFilesDir(null), "books");
        books.mkdirs();
        // Set before the shelf fragment exists, because the shelf uses this path to find extracted
        // books.
        Constants.ALLBOOKROOTPATH = books.getPath() + File.separator;
        downloadManager = new DownloadManager(this);
        // After a recreation, the fragment manager restores the shelf itself, so it is added only
        // on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new BookShelfTabFragment()).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent instead of the one that started the
        // activity.
        setIntent(intent);
        if (intent.getBooleanExtra("needBookshelfRefresh", false)) {
            ((BookShelfTabFragment) getSupportFragmentManager().findFragmentById(android.R.id.content)).refresh();
        }
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    @Override
    protected void onDestroy() {
        // Downloads are stopped before the activity itself is torn down.
        downloadManager.destroy();
        super.onDestroy();
    }
}

/*
 * Loads feeds for display and saves them to the database. showFeed and showAlbum switch to the
 * loader view and ask the FeedStore for the URL, passing a FeedLoadCallback that later posts
 * handler messages. showFeed also cancels the previous feed load, which the singleton tracks.
 * downloadFeed does the fetch-and-save work: it looks up the stored feed, parses the URL through
 * the feed parser, creates the feed row if it is new, synchronizes entries, reloads them and
 * reports progress to the listener. The static query helpers read through ORMLite DAOs obtained
 * from the shared database helper.
 */
package com.cyvotia.app338679.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.activity.BaseActivity;
import com.cyvotia.app338679.cache.CacheErrors;
import com.cyvotia.app338679.feed.callback.FeedLoadCallback;
import com.cyvotia.app338679.feed.components.Entity;
import com.cyvotia.app338679.feed.components.Feed;
import com.cyvotia.app338679.feed.components.FeedEntity;
import com.cyvotia.app338679.feed.parser.FeedResult;
import com.cyvotia.app338679.listener.ResultListener;
import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.net.UrlValue;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public final class FeedLoader {

    /**
     * Single shared instance; because currentLoader lives on it, each showFeed call can cancel the
     * one before it.
     */
    private static final FeedLoader INSTANCE = new FeedLoader();
    /**
     * Callback of the latest showFeed call, kept so the next call can cancel it; showAlbum never
     * sets it.
     */
    private FeedLoadCallback currentLoader;

    public static final FeedLoader getInstance() {
        return INSTANCE;
    }

    public final FeedLoadCallback showFeed(BaseActivity context, String url, String label, boolean force) {
        DeviceInfoModule.getLogger().info("Loading feed [" + url + "]");
        ((TextView) context.findViewById(R.id.slider_text)).setText("Loading...");
        View sliderRefresh = context.findViewById(R.id.slider_refresh);
        // Show the progress indicator and hide the refresh control while loading.
        context.findViewById(R.id.slider_progress).setVisibility(View.VISIBLE);
        sliderRefresh.setVisibility(View.GONE);

        // cancel makes the old callback's onComplete and onMessage return early, so a slow earlier
        // load posts no result over the new one; the store is then asked to cancel its pending
        // loads.
        if (currentLoader != null) {
            currentLoader.cancel();
            ServiceManager.getInstance().getFeedModule().getFeedStore().cancelLoads();
        }

        ServiceManager.getInstance().getViewManager().showView(R.id.loaderview);
        // 10001 and 10006 are the message codes posted on success and on error. The force flag
        // becomes the callback's pop-entry-on-error switch.
        currentLoader = new FeedLoadCallback(context, url, label, R.id.feedview, 10001, 10006, force);
        ServiceManager.getInstance().getFeedModule().getFeedStore().requestFeed(url, currentLoader);
        return currentLoader;
    }

    /**
     * Unlike showFeed, this neither cancels nor tracks an earlier load and does not toggle the
     * progress or refresh controls; a success posts 10003.
     */
    public static void showAlbum(BaseActivity context, String url, String label, boolean force) {
        DeviceInfoModule.getLogger().info("Loading album [" + url + "]");
        ((TextView) context.findViewById(R.id.slider_text)).setText("Loading...");
        ServiceManager.getInstance().getViewManager().showView(R.id.loaderview);
        FeedLoadCallback callback = new FeedLoadCallback(context, url, label, R.id.albumview, 10003, 10006, force);
        ServiceManager.getInstance().getFeedModule().getFeedStore().requestFeed(url, callback);
    }

    /**
     * Returns the first stored feed whose url column equals the argument, or null when none
     * matches; SelectArg binds the value as a query parameter.
     */
    public static Feed findFeedByUrl(String url) throws SQLException {
        final Dao<Feed, Long> dao = feedDao();
        return dao.queryForFirst(dao.queryBuilder().where().eq("url", new SelectArg(url)).prepare());
    }

    /**
     * Same lookup as findFeedByUrl, but against the entity table's url column.
     */
    public static Entity findEntityByUrl(String url) throws SQLException {
        Dao<Entity, Long> entityDao = 
                ServiceManager.getInstance().getDatabaseModule().getDatabaseHelper().getDao(Entity.class);
        return entityDao.queryForFirst(entityDao.queryBuilder().where().eq("url", new SelectArg(url)).prepare());
    }

    private static Dao<Feed, Long> feedDao() throws SQLException {
        return ServiceManager.getInstance().getDatabaseModule().getDatabaseHelper().getDao(Feed.class);
    }

    /**
     * Links join on the entity URL: a link row's entity_id is compared with Entity.url, not with
     * the entity's numeric id.
     */
    public static List<Entity> findEntriesForFeed(Feed feed) throws SQLException {
        final OrmLiteSqliteOpenHelper helper =
                ServiceManager.getInstance().getDatabaseModule().getDatabaseHelper();

        Dao<Entity, Long> entityDao = helper.getDao(Entity.class);
        Dao<FeedEntity, Long> feedEntityDao = helper.getDao(FeedEntity.class);

        // entity_id of every link row that belongs to this feed
        QueryBuilder<FeedEntity, Long> feedEntityIdSelector = feedEntityDao.queryBuilder();
        feedEntityIdSelector.selectColumns("entity_id");
        feedEntityIdSelector.where().eq("feed_id", feed.getId());

        // entities whose url is in the sub-query and whose status is not 1
        QueryBuilder<Entity, Long> entityBuilder = entityDao.queryBuilder();
        entityBuilder.where().in("url", feedEntityIdSelector).and().ne("status", 1);
        // Newest pubdate first; entries with equal pubdate are ordered oldest dateCreated first.
        entityBuilder.orderBy("pubdate", false);
        entityBuilder.orderBy("dateCreated", true);

        return entityDao.query(entityBuilder.prepare());
    }

    /**
     * The listener gets downloadFeed's calls on the worker thread, then onResult on the UI thread
     * from FeedDownloadTask.
     */
    public final void loadFeedAsync(Context context, String url, ResultListener callback) {
        new FeedDownloadTask(this, context, callback).execute(new String[]{ url });
    }

    /**
     * Runs downloadFeed on the caller's thread and blocks until it finishes.
     */
    public final FeedResult fetchFeed(Context context, String url, ResultListener callback) {
        return downloadFeed(context, url, callback);
    }

    /**
     * Always returns a non-null result. When a SQLException is thrown before the parser returns,
     * it returns a new FeedResult with status 0x10000001, which fails the success test. Otherwise
     * it returns the parser's result with its feed replaced by the stored feed.
     */
    static FeedResult downloadFeed(Context context, String url, ResultListener callback) {
        FeedResult result = null;
        Feed feed = null;
        Feed freshFeed = null;

        try {
            // Looked up before parsing so that a known URL reuses and updates its existing row
            // rather than inserting another one.
            feed = findFeedByUrl(url);

            final UrlValue urlValue = new UrlValue(url);
            result = (FeedResult) ServiceManager.getInstance().getFeedModule().getFeedParser().load(urlValue,
                    callback);

            // the 0x01000000 status bit marks a successful download
            if ((result.getStatus() & 0x11000000) != 16777216) {
                if (callback != null) {
                    callback.onError(new Exception("Feed download failed with result [" +
                            CacheErrors.describe(result.getStatus()) + "]"), result.getStatus());
                }
            } else {
                if (callback != null) {
                    callback.onMessage("Saving...");
                }

                freshFeed = result.getFeed();

                if (freshFeed != null) {
                    // A first download inserts the parsed feed as the stored row; for a known URL
                    // the stored row is kept and only the parsed entries are merged into it.
                    if (feed == null) {
                        feed = freshFeed;
                        ServiceManager.getInstance().getDatabaseModule().getDatabaseHelper().getDao(
                                Feed.class).create(freshFeed);
                    }

                    // Entries from the parsed feed are synchronized against the stored feed, which
                    // may be a different object from freshFeed.
                    new FeedEntryRepository(context, feed).synchronize(freshFeed.getEntries(), callback);
                }

                // Runs even when the parse produced no feed, so a stored feed still gets its
                // entries reloaded and its timestamp refreshed.
                if (feed != null) {
                    // Entries are re-read from the database, so onComplete gets what is stored
                    // with status not 1, not the raw parsed list.
                    feed.setEntries(findEntriesForFeed(feed));
                    feed.setLastUpdated(new Date());
                    feedDao().update(feed);
                }

                if (callback != null) {
                    // feed is null here when nothing was stored before and the parse returned no
                    // feed.
                    callback.onComplete(feed, result.getStatus());
                }
            }
        } catch (SQLException e) {
            ErrorLogger.reportException(e);

            if (callback != null) {
                // Database failures report this fixed status; masked with 0x11000000 it gives
                // 0x10000000, so FeedLoadCallback treats it as a failure.
                callback.onError(e, 0x10001011);
            }
        }

        if (result != null) {
            // On a failed download this is the previously stored feed, if there is one, rather
            // than whatever the parser produced.
            result.setFeed(feed);
        } else {
            // Reached only when the exception came before the parser returned, for example from
            // findFeedByUrl.
            result = new FeedResult();
            result.setStatus(0x10000001);
        }

        return result;
    }

}

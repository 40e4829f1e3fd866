package com.zalvafen.callback.favorite;

import com.zalvafen.callback.ResponseCallback;

/**
 * The user's favourites and watch records: BaseEntity&lt;FavoriteEntity.FavoriteInfo&gt;, and their
 * removal by content ids joined by ",".
 */
public interface FavoriteService {

	void queryFavorites(ResponseCallback callback);

	void queryWatchRecords(ResponseCallback callback);

	void deleteFavorites(String contentIds, ResponseCallback callback);

	void deleteWatchRecords(String contentIds, ResponseCallback callback);
}

package com.example.lingo.main;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Room DAO for the single ChatItem table. Every query orders by id descending, so "latest" means
 * highest id.
 */
@Dao
public interface ChatItemDao {
    /**
     * REPLACE means a row whose id already exists is deleted and re-inserted rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(ChatItem chatItem);

    /**
     * Matches rows by primary key. An item whose id is null or absent changes nothing.
     */
    @Update
    void update(ChatItem chatItem);

    // Newest items first, skipping the first `offset` rows
    @Query("SELECT * FROM ChatItem ORDER BY id DESC LIMIT :offset, :length")
    List<ChatItem> queryLatestItemWithOffset(Integer offset, int length);

    /**
     * @return List<ChatItem>
     * given the condition: SELECT * FROM ChatItem ORDER BY id DESC
     * */
    @Query("SELECT * FROM ChatItem ORDER BY id DESC LIMIT :length")
    List<ChatItem> queryLatestItemWithLength(int length);
}

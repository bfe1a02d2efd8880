package com.obnomex.slide.agentapp.fragment.chat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatContact;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatConversation;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatMessage;
import com.obnomex.slide.agentapp.fragment.chat.greendao.Contact;
import com.obnomex.slide.agentapp.fragment.chat.greendao.DBChatDao;
import com.obnomex.slide.agentapp.fragment.chat.greendao.DBFriendDao;
import com.obnomex.slide.agentapp.fragment.chat.greendao.DBMessageDao;
import com.obnomex.slide.agentapp.fragment.chat.greendao.DBNewFriendDao;
import com.obnomex.slide.agentapp.fragment.chat.greendao.DaoMaster;
import com.obnomex.slide.agentapp.fragment.chat.greendao.DaoSession;
import com.obnomex.slide.agentapp.fragment.chat.greendao.DaoMaster.DevOpenHelper;
import com.obnomex.slide.agentapp.helper.SessionStore;

import de.greenrobot.dao.query.Query;

import java.util.List;

/**
 * Every public method opens the database, runs under a lock on the SQLiteDatabase object, and
 * closes in finally. No connection or cursor is meant to outlive one call.
 */
public class ChatDatabase {
	private SQLiteDatabase db;
	private Cursor cursor;
	private Context context;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private DevOpenHelper openHelper;
	
	public ChatDatabase(Context context){
		this.context = context;
	}
		
	private void open() {
		// A new helper is created on every open, always for the file "notes=db".
		openHelper = new DaoMaster.DevOpenHelper(context, "notes=db", null);
		// An existing db is reused only while it is still open. Otherwise a writable one is
		// fetched again.
		if (db == null) {
			if(openHelper!=null){
				openHelper.close();
			}
			db = openHelper.getWritableDatabase();
		} else {
			if (db.isOpen()==false) {
				if(openHelper!=null){
					openHelper.close();
				}
				db = openHelper.getWritableDatabase();
			}
		}
		// Master and session are rebuilt on each open so the DAOs are bound to the db just
		// obtained.
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		try{
			// Cursor over the chat table sorted by name with the LOCALIZED collation. The write
			// methods requery it. A failure is only printed, so the cursor keeps whatever value it
			// had.
			String orderBy = DBChatDao.Properties.Name.columnName + " COLLATE LOCALIZED ASC";
			if(db.isOpen()){
				cursor = db.query(getChatDao().getTablename(), getChatDao().getAllColumns(), null, null, null,
						null, orderBy);
			}	
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private void close() {
		// Runs from finally, so it runs even when the body throws.
		cursor.close();
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * <p>
	 * Insert
	 * 
	 * @param conv
	 *            Chat
	 * @return Auto increment ID
	 */
	public long insertChat(ChatConversation conv) {
		try {
			open();
			// The lock is on the db object that open() just assigned.
			synchronized(db) {
				long id = getChatDao().insert(conv);
				cursor.requery();
				return id;
			}
		}finally {
			close();
		}
	}	
	
	/**
	 * <p>
	 * Insert
	 * 
	 * @param cont
	 *            Contact
	 * @return Auto increment ID
	 */
	public long insertFriend(Contact cont) {
		try {
			open();
			synchronized(db) {
				long id = getFriendDao().insert(cont);
				cursor.requery();
				return id;
			}
		}finally {
			close();
		}
	}
		
	/**
	 * <p>
	 * Insert
	 * 
	 * @param fr
	 *            New friend
	 * @return Auto increment ID
	 */
	public long insertNewFriend(ChatContact fr) {
		try {
			open();
			synchronized(db) {
				long id = getNewFriendDao().insert(fr);
				cursor.requery();
				return id;
			}
		}finally {
			close();
		}
	}
	
	/**
	 * <p>
	 * Insert
	 * 
	 * @param msg
	 *            Message
	 * @return Auto increment ID
	 */
	public long insertMessage(ChatMessage msg) {
		try {
			open();
			synchronized(db) {
				long id = getMessageDao().insert(msg);
				cursor.requery();
				return id;
			}
		}finally {
			close();
		}
	}
		
	/**
	 * Find friend by phone
	 * 
	 * @param phone
	 *            Username
	 * @return User entry
	 */
	public List findFriendByPhone(String phone) {
		List<Contact> result=null;
		try {
			open();
			synchronized(db) {
			// limit(1) yields at most one row. The list is empty when no contact matches both
			// phone and owner.
			result= getFriendDao().queryBuilder().where(DBFriendDao.Properties.Phone.eq(phone))
					.where(DBFriendDao.Properties.Owner.eq(SessionStore.getInstance(context).getUserId())).
					limit(1).build().list();	
			}
		}finally {
			close();
		}	
		return result;
	}	

	/** Friends of the signed-in user with this user id (empty when none is stored). */
	public List<Contact> getContactsById(String id) {
		try {
			open();
			synchronized(db) {
				return getFriendDao().queryBuilder().where(DBFriendDao.Properties.UserId.eq(id))
						.where(DBFriendDao.Properties.Owner.eq(SessionStore.getInstance(context).getUserId())).build().list();
			}
		}finally {
			close();
		}
	}
	
	/**
	 * Query table
	 * 
	 * @param table
	 *            Table name
	 * @return Results
	 */
	public List queryByTable(String table) {
		List result =null;
		try {
			open();
			synchronized(db) {
				Query query1=null;
				// An unknown table name leaves query1 null. The NullPointerException from list()
				// is caught below, and the method returns null.
				if(table.equals("db_chat")){
					query1=getChatDao().queryBuilder().where(DBChatDao.Properties.Owner.eq(SessionStore.getInstance(context).getUserId())).
							orderDesc(DBChatDao.Properties.Time).build();
				}
				else if(table.equals("db_friend")){
					query1=getFriendDao().queryBuilder().where(DBFriendDao.Properties.Owner.eq(SessionStore.getInstance(context).getUserId())).build();
				}	
				else if(table.equals("db_newfriend")){
					query1=getNewFriendDao().queryBuilder().where(DBNewFriendDao.Properties.Owner.eq(SessionStore.getInstance(context).getUserId())).build();
				}	
				// Query failures return null instead of throwing, so callers must handle both null
				// and empty lists.
				try {
					result=query1.list();
				} catch (Exception e) {
					result=null;
				}
			}
		}finally {
			close();
		}
		return result;
	}
	
	
	/**
	 * Get Chat by ID
	 * 
	 * @param id
	 *            Primary key
	 * @return Chat entry
	 */
	public ChatConversation loadChat(long id) {
		try {
			open();
			synchronized(db) {
				return getChatDao().load(id);
			}
		}finally {
			close();
		}
	}	
	
	/**
	 * Find chat by phone
	 * 
	 * @param phone
	 *            Username
	 * @return User entry
	 */
	public List findChatByUser(String phone) {
		List<ChatConversation> result =null;
		try {
			open();
			synchronized(db) {
			// At most one chat is returned, matching the fixed UserType "1", the phone and the
			// owner.
			result=  getChatDao().queryBuilder().where(DBChatDao.Properties.UserType.eq("1")).
					where(DBChatDao.Properties.Phone.eq(phone)).
					where(DBChatDao.Properties.Owner.eq(SessionStore.getInstance(context).getUserId())).limit(1).
					build().list();	
			}
		}finally {
			close();
		}
		return result;
	}	
	
	/**
	 * Find chat by user type
	 * 
	 * @param userType User type
	 * @return User entry
	 */
	public List findChatByTarget(String userType) {
		List<ChatConversation> result=null;
		try {
			open();
			synchronized(db) {
				result= getChatDao().queryBuilder().where(DBChatDao.Properties.UserType.eq(userType)).
						where(DBChatDao.Properties.Owner.eq(SessionStore.getInstance(context).getUserId())).limit(1).
						build().list();	
			}
		}finally {
			close();
		}	
		return result;
	}	

	
	/**
	 * Update chat
	 * 
	 * @param chat Entry to update
	 */
	public void updateChat(ChatConversation chat) {
		try {
			open();
			synchronized(db) {
				getChatDao().update(chat);
			}
		}finally {
			close();
		}
	}
	
	
	/**
	 * Query messages for particular conversation
	 * 
	 * @param limit Page size
	 * @param offset Starting index (for pagination)
	 * @param chatId Conversation index
	 * @return Results
	 */
	public List loadMessagesPage(int limit,int offset,long chatId) {
		try {
			open();
			synchronized(db) {
				Query<ChatMessage> query1 = getMessageDao().queryBuilder()
						.where(DBMessageDao.Properties.ChatId.eq(chatId))
						.orderDesc(DBMessageDao.Properties.Id).
						offset(offset).limit(limit).build();
				List result =null;
				try {
					result=query1.list();
				} catch (Exception e) {
					result=null;
				}
				return result;
			}
		}finally {
			close();
		}
	}
	
	
	/**
	 * Query messages for particular conversation
	 * 
	 * @param chatId Conversation index
	 * @return Results
	 */
	public List loadMessagesByChat(long chatId) {
		try {
			open();
			synchronized(db) {
				return getMessageDao().queryBuilder()
						.where(DBMessageDao.Properties.ChatId.eq(chatId))
						.build().list();
			}
		}finally {
			close();
		}
	}	
			
	
	/**
	 * Deletes record based on key
	 * 
	 * @param id
	 *            Record index
	 * @param table
	 *            Table name
	 */
	public void deleteByKey(long id,String table) {
		try {
			open();
			synchronized(db) {
				if(table.equals("db_chat")){
					getChatDao().deleteByKey(id);
					// Messages are removed after the chat row, matched by the same id as their
					// chatId.
					List<ChatMessage> messages = getMessageDao().queryBuilder()
							.where(DBMessageDao.Properties.ChatId.eq(id)).build().list();
					for(int i=0;i<messages.size();i++){
						getMessageDao().deleteByKey(messages.get(i).getId());
					}
				}
				else if(table.equals("db_message")){
					// Any other table name deletes nothing, but the cursor is still requeried.
					getMessageDao().deleteByKey(id);
				}
				cursor.requery();
			}
		}finally {
			close();
		}
	}
	
	
	/**
	 * Clears all messages for particular conversation
	 * 
	 * @param chatId Conversation index
	 */
	public void deleteMessagesOfChat(long chatId) {	
		// Loads the list in its own open/close cycle, then deletes each message by primary key. An
		// empty list deletes nothing.
		List<ChatMessage> messages=loadMessagesByChat(chatId);
		try {
			open();
			synchronized(db) {
				for(int i=0;i<messages.size();i++){
					ChatMessage msg=messages.get(i);
					getMessageDao().deleteByKey(msg.getId());
				}
			}
		}finally {
			close();
		}
	}
	
	/**
	 * Clears contacts
	 */
	public void clearFriends() {
		try {
			open();
			synchronized(db) {
				// deleteAll clears the whole table for every owner, unlike the owner-filtered
				// queries.
				getFriendDao().deleteAll();
			}
		}finally {
			close();
		}
	}	
		
	
	/**
	 * Clears new friends
	 */
	public void clearNewFriends() {
		try {
			open();
			synchronized(db) {
				// Clears every owner's rows, not just the current session's.
				getNewFriendDao().deleteAll();
			}
		}finally {
			close();
		}
	}
	
	
	/**
	 * Get schema Dao for chat
	 * 
	 * @return Object
	 */
	private DBChatDao getChatDao() {
		// daoSession is set only by open(), so this must run after open() in the same call.
		return daoSession.getDBChatDao();
	}
	
	
	/**
	 * Get schema Dao for messages
	 * 
	 * @return Object
	 */
	private DBMessageDao getMessageDao() {
		return daoSession.getDBMessageDao();
	}
	
	
	/**
	 * Get schema Dao for contacts
	 * 
	 * @return Object
	 */
	private DBFriendDao getFriendDao() {
		return daoSession.getDBFriendDao();
	}
	
	
	/**
	 * Get schema Dao for new friends
	 * 
	 * @return Object
	 */
	private DBNewFriendDao getNewFriendDao() {
		return daoSession.getDBNewFriendDao();
	}
}

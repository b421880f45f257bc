/*
 * Maps ClientInfo objects to rows of the DownloadClient SQLite table through greenDAO, keyed by
 * the text AppAID column. The static createTable and dropTable manage the schema. bindValues
 * writes an entity into an insert or update statement, and readKey and both readEntity methods
 * turn cursor rows back into keys and objects. Property ordinals, statement bind slots and cursor
 * offsets all follow the same five-column order, so adding or moving a column means changing all
 * of them together.
 */
package com.valrevia.sim.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.valrevia.sim.bean.tsm.ClientInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ClientInfoDao extends AbstractDao<ClientInfo, String> {

    public static final String TABLENAME = "DownloadClient";

    /**
     * Properties of entity ClientInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 must match the column order in createTable and the offsets used in
         * readEntity; only AppAID is flagged as the primary key.
         */
        public final static Property AppAID = new Property(0, String.class, "AppAID", true, "AppAID");   //APPAID
        public final static Property ClientName = new Property(1, String.class, "ClientName", false, "ClientName");  //客户端名字
        public final static Property ClientID = new Property(2, String.class, "ClientID", false, "ClientID");  //客户端id
        public final static Property ClientClassName = new Property(3, String.class, "ClientClassName", false, "ClientClassName");
        public final static Property ClientPackageName = new Property(4, String.class, "ClientPackageName", false, "ClientPackageName");
    }
    public ClientInfoDao(DaoConfig config) {
        super(config);
    }
    public ClientInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'DownloadClient',
        // so calling it when the table already exists does not throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DownloadClient' (" +
                "'AppAID' TEXT PRIMARY KEY ," + // 0: 应用的唯一AID
                "'ClientName' TEXT ," + // 1
                "'ClientID' TEXT ," + // 2
                "'ClientClassName' TEXT," + // 3
                "'ClientPackageName' TEXT );"); // 4
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DownloadClient'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement statement, ClientInfo entity) {
        // Clearing first means a null AppAID leaves slot 1 as SQL NULL instead of keeping a value
        // from an earlier entity, because that slot has no else branch.
        statement.clearBindings();
 
        if (entity.getAppAID() != null) {
            statement.bindString(1, entity.getAppAID());
        }
        // Bind slots are 1-based, so ClientName at column offset 1 goes to slot 2. A null in any
        // of the four optional fields is stored as an empty string, never as NULL.
        if (entity.getClientName() != null) {
            statement.bindString(2, entity.getClientName());
        }else{
            statement.bindString(2, "");
        }
        if (entity.getClientID() != null) {
            statement.bindString(3, entity.getClientID());
        }else{
            statement.bindString(3, "");
        }
        if (entity.getClientClassName() != null) {
            statement.bindString(4, entity.getClientClassName());
        }else{
        	statement.bindString(4, "");
        }
        if (entity.getClientPackageName() != null) {
            statement.bindString(5, entity.getClientPackageName());
        }else{
        	statement.bindString(5, "");
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from a row whose entity columns do not start at column
        // 0. A NULL AppAID yields a null key here, while readEntity yields "".
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ClientInfo readEntity(Cursor cursor, int offset) {
        ClientInfo entity = new ClientInfo();
        // Each NULL column is read back as an empty string, so entities built here never hold null
        // fields; offset 0 is AppAID through offset 4, which is ClientPackageName.
        entity.setAppAID(cursor.isNull(offset + 0) ? "" : cursor.getString(offset + 0));
        entity.setClientName(cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1));
        entity.setClientID(cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2));
        entity.setClientClassName(cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3));
        entity.setClientPackageName(cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4));
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ClientInfo entity, int offset) {
        // Fills an existing entity in place rather than creating one, using the same
        // NULL-to-empty-string rule and the same column offsets.
        entity.setAppAID(cursor.isNull(offset + 0) ? "" : cursor.getString(offset + 0));
        entity.setClientName(cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1));
        entity.setClientID(cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2));
        entity.setClientClassName(cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3));
        entity.setClientPackageName(cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    public String getKey(ClientInfo entity) {
        // A null entity gives a null key rather than throwing.
        return entity != null ? entity.getAppAID() : null;
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ClientInfo entity, long rowId) {
        // The key is the AppAID text, not the SQLite row id, so rowId is ignored and the entity's
        // own AppAID is returned as its key.
        return entity.getAppAID();
    }
}

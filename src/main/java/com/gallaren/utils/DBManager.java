package com.gallaren.utils;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/********************************************************
 * 描述：提供Sqlite数据库的基本操作
 *****************************************************/
public class DBManager {
	
	private final static String TAG = "DBManager"; 
	
	private DBHelper m_helper = null;
	private SQLiteDatabase m_db = null;
	private Context m_context = null;
	
	/** 
	 * function: DBManager
	 * description: initialize / construction DBManager 
	 * @param helper--the DBHelper
	 */
	public DBManager(DBHelper helper){
		this.m_helper = helper;
		this.m_context = m_helper.getContext();
		
	}
	
	/** 
	 * function: getContext
	 * description: get the context
	 * @return Context
	 */
	public Context getContext()	{
		return m_context; 
	}
	
	/** 
	 * function: open
	 * description: open database
	 */
	public void open()
	{
		m_db = m_helper.getDb();
	}
	
	/**
	 * function: execSQL
	 * description: execute sql statement
	 * @param sql--sql statement
	 */
	public void execSQL(String sql) {
		LogUtil.i("sql execute", sql);
		try//捕捉异常
		{
			//执行SQL语句
			m_db.execSQL(sql);
		}
		catch(Exception e)
		{
			LogUtil.d(TAG, e.getMessage());
		}
		
	}
	
	/**
	 * function: query
	 * description: query the database
	 * @param table--the table
	 * @param projection--the target information formation
	 * @param selection--the selection statement
	 * @param selectionArgs--the selection args
	 * @param sortOrder--the sort statement
	 * @return the result set
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public Cursor query(String table, String[] projection, String selection, String[] selectionArgs, String sortOrder) 
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(table); // 设置表名
		
		String sqlquery = null;
		
		/**1、获取带sql语句的查询语句
		* 		1、projection指定要查询的字段
		* 		2、selection是where条件的内容
		* 		3、sortOrder是排序的内容
		* 		4、groupBy用于分组
		* 		5、having对group by结果需要进行进一步装滤时使用
		* */
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			sqlquery = qb.buildQuery(projection, selection, null, null, sortOrder, null);
		}
		else{
			sqlquery = qb.buildQuery(projection, selection, null, null, null, sortOrder, null);
		}
		LogUtil.d("sql query: ", sqlquery);
		
		if(null != selectionArgs && 0 < selectionArgs.length){
			String strSelectionArgs = "";
			for (String selectionArg : selectionArgs) {
				strSelectionArgs = strSelectionArgs + selectionArg + " ";
			}
			LogUtil.d("sql query selectionArgs: ", strSelectionArgs);
		}
		
		Cursor c = null;
		try{
			/**
			 * 2、获取Cursor对象，SQLiteDatabase -- Cursor
			qb.query参数含义:
				1、db: 要查询的数据库
				2、projectionIn：一个"columns(字段)"的list。指定要返回的字段，相当于SQL中的select。如果为null则会包含所有字段
				3、selection：过滤条件，相当于SQL中的where
				4、selectionArgs：一个Java数组，他的值将依次替代selection参数中的"?"。注意，这些值只是简单的转换成字符串，而没有SQL的语法意义。
				5、groupBy：指定GROUP BY的字段，相当于SQL中的GROUP BY
				6、having：相当于SQL中的having，在分组之后的过滤规则
				7、sortOrder：相当于SQL中的ORDER BY
			*/
			c = qb.query(m_db, projection, selection, selectionArgs, null, null, sortOrder);
		}catch (Exception e) {
			LogUtil.e(TAG, e.getMessage());
			c = null;
		}		
		
		return c;
	}
	
	/**
	 * function: getResultSet
	 * description: get the result from the sql statement
	 * @param name--the parameter
	 * @param condition--the condition
	 * @param columnNames--the columnNames
	 * @return the Cursor 
	 */
	public Cursor getResultSet(String name,String condition,Object[] columnNames)
	{
		StringBuffer sql = new StringBuffer();
		
		String span = new String();
		if(columnNames == null){
			span="*";
		}
		else{
			for(int i=0;i<columnNames.length;i++){
				span +=columnNames[i].toString()+",";
			}
			span = span.substring(0, span.length()-1);
		}
		sql.append("select ").append(span).append(" from ").append(name)
		.append(" where ").append(condition);
		LogUtil.i(TAG, sql.toString());

		// 执行select查询语句,得到结果集Cursor结果集
		Cursor cursor = null;
		try{
			cursor = m_db.rawQuery(sql.toString(), null);	
		}catch(Exception e){
			LogUtil.d(TAG, e.getMessage());
		}
		
		return cursor;
	}
	
	/**
	 * function: getResultSet
	 * description: execute the sql statement
	 * @param sql--the sql statement
	 * @return the Cursor 
	 */
	public Cursor getResultSet(String sql)
	{
		LogUtil.i(TAG, sql);
		// 执行select查询语句,得到结果集Cursor结果集
		Cursor cursor = null;
		try{
			cursor = m_db.rawQuery(sql, null);	
		}catch(Exception e){
			LogUtil.d(TAG, e.getMessage());
		}
		
		return cursor;
	}

	/** 
	 * function: getResultSet
	 * description: get the result from the sql statement
	 * @param sql--the sql statement
	 * @param strArr--the String[] args
	 * @return the Cursor 
	 */
	public Cursor getResultSet(String sql, String[] strArr)
	{
		LogUtil.i(TAG, sql);
		Cursor cursor = null;
		try{
			cursor = m_db.rawQuery(sql, strArr);
		}catch(Exception e){
			LogUtil.d(TAG, e.getMessage());
		}
		return cursor;
	}
	
	/** 
	 * function: getResultSet
	 * description: get the result from the sql statement
	 * @param sql--the sql statement
	 * @param nColumnNum--the column number (not used)
	 * @return the rows, each as a map of column name to value
	 */
	public List<Map<String, String>> getResultSet(String sql, int nColumnNum)
	{
		LogUtil.i(TAG, sql);
		List<Map<String, String>> ltResult = null;
		try{
			Cursor cursor = m_db.rawQuery(sql, null);
			int nRowCount = cursor.getCount(); //获取所有行数
			int nColumnCount = cursor.getColumnCount();//获取所有列数 
			LogUtil.d("Column Count", "所有列数："+nColumnCount);
			ltResult = new ArrayList<Map<String, String>>(nRowCount);
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) 
			{    
				Map<String,String> ltResultInt = new HashMap<String, String>(nColumnCount);
				for(int i=0; i<nColumnCount; i++)
				{ 
					LogUtil.d("Column Found", cursor.getColumnName(i) + " : " + cursor.getString(i));
					ltResultInt.put(cursor.getColumnName(i), cursor.getString(i));
				}
				ltResult.add(ltResultInt);
			}
			cursor.close();
		}
		catch(Exception e)
		{
			LogUtil.d(TAG, e.getMessage());
			ltResult = null;
		}	
		return ltResult;
	}
	
	/** 
	 * function: getResult
	 * description: get the result from the sql statement
	 * @param sql--the sql statement
	 * @param strArr--the String[] args
	 * @return the content fit the requirements
	 */
	public String getResult(String sql, String[] strArr)
	{
		LogUtil.i(TAG, sql);
		String resultString = "";
		try{
			Cursor cursor = m_db.rawQuery(sql, strArr);
			
			int nRowCount = cursor.getCount();
			if(nRowCount > 0)
			{
				cursor.moveToFirst();
				resultString = cursor.getString(0);//从游标Cursor中获取字符串
			}
			cursor.close();
			
		}
		catch(Exception e)
		{
			LogUtil.d(TAG, e.getMessage());
			resultString = "";
		}
		
		return resultString;
	}
	
	/** 
	 * function: insert
	 * description: insert the value to the database
	 * @param table--the database table
	 * @param values--the values to insert
	 * @return the row, or -2 if the table does not exist
	 */
	public long insert(String table, ContentValues values)
	{
		long resultCode = 0;
		if(!isTableExist(table)){
			return -2L;
		}
		
		LogUtil.d(TAG, "insert into "+table);
		resultCode = m_db.insert(table, null, values);
		
		return resultCode;
	}
	
	/** 
	 * function: insert
	 * description: insert the value to the database
	 * @param table--the database table
	 * @param insertMap--the values(HashMap) to insert
	 * @return the row need to insert, or -2 if the table does not exist or the map is empty
	 */
	public long insert(String table, Map<String, String> insertMap){
		long resultCode = 0;
		if(!isTableExist(table) || insertMap.size()<1){
			return -2L;
		}
		
		ContentValues m_values = new ContentValues();
		for (Map.Entry<String, String> m_entry : insertMap.entrySet()) { 
			m_values.put(m_entry.getKey(), m_entry.getValue());
		}
		resultCode = m_db.insert(table, null, m_values);
		
		return resultCode;
	}
	
	
	/** 
	 * function: update
	 * description: update the value of database
	 * @param table--the database table
	 * @param values--the values to update
	 * @param whereClause--the where clause
	 * @param whereArgs--the where args
	 * @return the row to update, or -1 on failure
	 */
	public long update(String table, ContentValues values, String whereClause, String[] whereArgs)
	{
		if(null != whereArgs && 0 < whereArgs.length){
			LogUtil.d(TAG, "update: " + table + " " + whereClause + " " + whereArgs[0]);
		}
		else{
			LogUtil.d(TAG, "update: " + table + " " + whereClause + "...");
		}
		
		long nRet = 0; 
		try{
			nRet = m_db.update(table, values, whereClause, whereArgs);
		}catch (Exception e) {
			LogUtil.d(TAG, e.getMessage());
			nRet = -1L;
		}
		
		return nRet;
	}
	
	/** 
	 * function: delete
	 * description: delete the value from the database
	 * @param table--the database table
	 * @param whereClause--the where clause
	 * @param whereArgs--the where args
	 * @return the deleted rows, -2 if the table does not exist, -9 on failure
	 */
	public long delete(String table, String whereClause, String[] whereArgs)
	{
		
		if(null != whereArgs && 0 < whereArgs.length){
			LogUtil.d(TAG, "delete: " + table + " " + whereClause + " " + whereArgs[0]);
		}
		else{
			LogUtil.d(TAG, "delete: " + table + " " + whereClause + "...");
		}
		if(!isTableExist(table)){
			return -2L;
		}
		
		long nRet = 0; 
		try{
			nRet = m_db.delete(table, whereClause, whereArgs);
		}catch (Exception e) {
			LogUtil.e(TAG, e.getMessage());
			nRet = -9L;
		}
		
		return nRet;
	}
	
	/** 
	 * function: deleteAllData
	 * description: delete all the data of the table
	 * @param table--the database table
	 * @return the result if delete all the data successfully or not
	 */
	public long deleteAllData(String table){
		long lRet = 0;
		
		LogUtil.d(TAG, "delete All Data from " + table);
		lRet = m_db.delete(table, null, null);
		
		return lRet;
	}
	
	/** 
	 * function: isTableExist
	 * description: check if the table exists in the database
	 * @param db--the database
	 * @param tableName--the table name
	 * @return the result if table exists already or not
	 */
	public boolean isTableExist(SQLiteDatabase db, String tableName)  {   
        boolean isTableExist = false;   
           
        if(null == db || null == tableName || "" == tableName){  
            return false;   
        } 
           
        try {  
            String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";           
            Cursor cursor = db.rawQuery(sql, new String[]{tableName.trim()});   
            if(cursor.getCount() > 0){   
                isTableExist = false;   
            	cursor.moveToFirst();
        		do { 
        			int rsColumnCount = cursor.getInt(0);                    
        			if(rsColumnCount>0){  
        				isTableExist = true;   
        			}  
        		} while (cursor.moveToNext()); 
            }   
            
            cursor.close();   
        } catch (Exception e) {   
        	LogUtil.e(TAG, "isTableExist() failed!! ");
        	isTableExist = false;
        } 
        
        return isTableExist;   
    } 
	
	/** 
	 * function: isTableExist
	 * description: check if the table exists in the database
	 * @param tableName--the table name
	 * @return the result if table exists already or not
	 */
	public boolean isTableExist(String tableName){
		boolean isTableExist = false;   
        
        if(null == m_db || StringUtil.isNullOrEmpty(tableName)){
        	return false;
        }
        
        try {
        	
        	String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";    
        	LogUtil.d(TAG, sql);   
            Cursor cursor = m_db.rawQuery(sql, new String[]{tableName.trim()});
            if(cursor.getCount() > 0){
                isTableExist = false;   
            	cursor.moveToFirst();
            	do { 
        			int rsColumnCount = cursor.getInt(0);                    
        			if(rsColumnCount>0){  
        				isTableExist = true;   
        			}  
        		} while (cursor.moveToNext());
            }   
        	cursor.close();   
        	
        } catch (Exception e) {   
        	LogUtil.e(TAG, "isTableExist() failed!! ");  
        	LogUtil.d(TAG, e.getMessage()); 
        	isTableExist = false;
        } 
		
		return isTableExist;   
	}
	
	/** 
	 * function: close
	 * description: close the database
	 */
	public void close()	{
		if(m_db != null)
			m_db.close();
	}

}

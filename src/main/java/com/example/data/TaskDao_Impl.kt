/*
 * Runs the tasks table's SQL for TaskDao against a RoomDatabase. Three statement adapters, built
 * once in init, turn a TaskEntity into bound parameters for insert, update and delete. The private
 * converter turns the current row of a stepped statement back into a TaskEntity, and every SELECT
 * * query uses it. Writes go through performSuspending inside a transaction, one-shot reads run
 * read-only outside one, and the list queries are Flows that run again when Room reports a change
 * to the tasks table. Each prepared statement is closed in a finally block, also when stepping or
 * mapping throws.
 */
package com.example.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements TaskDao over the given database; each adapter holds one SQL text and serves every
 * call of its method.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class TaskDao_Impl(
  __db: RoomDatabase,
) : TaskDao {
  private val __db: RoomDatabase

  /**
   * Shared by insertTask and insertTasks, so both follow the same REPLACE rule and the same column
   * order.
   */
  private val __insertAdapterOfTaskEntity: EntityInsertAdapter<TaskEntity>

  private val __deleteAdapterOfTaskEntity: EntityDeleteOrUpdateAdapter<TaskEntity>

  /**
   * Used by updateTask; binds every column, then the id again for the WHERE clause.
   */
  private val __updateAdapterOfTaskEntity: EntityDeleteOrUpdateAdapter<TaskEntity>
  init {
    this.__db = __db
    // Example: a new task passed with id 0 is stored under a fresh key, while a task with id 5
    // removes stored row 5 and writes itself in its place, keeping key 5.
    this.__insertAdapterOfTaskEntity = object : EntityInsertAdapter<TaskEntity>() {
      // REPLACE: a row whose id is already stored is overwritten; an id of 0 becomes NULL, so
      // SQLite assigns a new one.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `tasks` (`id`,`title`,`description`,`category`,`estimatedMinutes`,`isCompleted`,`completedAt`,`isFrog`,`eisenhowerQuadrant`,`isHighLeverage`,`gtdStatus`,`kanbanStatus`,`timeBlock`,`executionTime`,`dueDate`,`startDate`,`startTime`,`aiReasoning`,`priorityScore`,`createdAt`,`repeatType`,`repeatDays`,`isHabit`,`habitStreak`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameter numbers 1 to 24 must follow the column order in createQuery; a new column needs
      // its bind at the same position here and in the update adapter.
      protected override fun bind(statement: SQLiteStatement, entity: TaskEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.description)
        statement.bindText(4, entity.category)
        statement.bindLong(5, entity.estimatedMinutes.toLong())
        // Booleans are stored as 1 or 0, the values the pending and completed queries filter on; a
        // completed task binds 1 here.
        val _tmpIsCompleted: Int = if (entity.isCompleted) 1 else 0
        statement.bindLong(6, _tmpIsCompleted.toLong())
        // A null completedAt is stored as SQL NULL, which the converter reads back as null rather
        // than as a number.
        val _tmpCompletedAt: Long? = entity.completedAt
        if (_tmpCompletedAt == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpCompletedAt)
        }
        val _tmpIsFrog: Int = if (entity.isFrog) 1 else 0
        statement.bindLong(8, _tmpIsFrog.toLong())
        statement.bindText(9, entity.eisenhowerQuadrant)
        val _tmpIsHighLeverage: Int = if (entity.isHighLeverage) 1 else 0
        statement.bindLong(10, _tmpIsHighLeverage.toLong())
        statement.bindText(11, entity.gtdStatus)
        statement.bindText(12, entity.kanbanStatus)
        statement.bindText(13, entity.timeBlock)
        statement.bindText(14, entity.executionTime)
        statement.bindText(15, entity.dueDate)
        statement.bindText(16, entity.startDate)
        statement.bindText(17, entity.startTime)
        statement.bindText(18, entity.aiReasoning)
        statement.bindLong(19, entity.priorityScore.toLong())
        statement.bindLong(20, entity.createdAt)
        statement.bindText(21, entity.repeatType)
        statement.bindText(22, entity.repeatDays)
        val _tmpIsHabit: Int = if (entity.isHabit) 1 else 0
        statement.bindLong(23, _tmpIsHabit.toLong())
        statement.bindLong(24, entity.habitStreak.toLong())
      }
    }
    // Deletes by primary key only, so any copy holding the right id removes the row; an id that no
    // row has deletes nothing.
    this.__deleteAdapterOfTaskEntity = object : EntityDeleteOrUpdateAdapter<TaskEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `tasks` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TaskEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    // UPDATE OR ABORT stops the statement on a constraint violation instead of replacing another
    // row.
    this.__updateAdapterOfTaskEntity = object : EntityDeleteOrUpdateAdapter<TaskEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `tasks` SET `id` = ?,`title` = ?,`description` = ?,`category` = ?,`estimatedMinutes` = ?,`isCompleted` = ?,`completedAt` = ?,`isFrog` = ?,`eisenhowerQuadrant` = ?,`isHighLeverage` = ?,`gtdStatus` = ?,`kanbanStatus` = ?,`timeBlock` = ?,`executionTime` = ?,`dueDate` = ?,`startDate` = ?,`startTime` = ?,`aiReasoning` = ?,`priorityScore` = ?,`createdAt` = ?,`repeatType` = ?,`repeatDays` = ?,`isHabit` = ?,`habitStreak` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TaskEntity) {
        // Positions 1 to 24 repeat the insert binding; id is set to its own value, so an update
        // never moves a row to another key.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.description)
        statement.bindText(4, entity.category)
        statement.bindLong(5, entity.estimatedMinutes.toLong())
        val _tmpIsCompleted: Int = if (entity.isCompleted) 1 else 0
        statement.bindLong(6, _tmpIsCompleted.toLong())
        val _tmpCompletedAt: Long? = entity.completedAt
        if (_tmpCompletedAt == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpCompletedAt)
        }
        val _tmpIsFrog: Int = if (entity.isFrog) 1 else 0
        statement.bindLong(8, _tmpIsFrog.toLong())
        statement.bindText(9, entity.eisenhowerQuadrant)
        val _tmpIsHighLeverage: Int = if (entity.isHighLeverage) 1 else 0
        statement.bindLong(10, _tmpIsHighLeverage.toLong())
        statement.bindText(11, entity.gtdStatus)
        statement.bindText(12, entity.kanbanStatus)
        statement.bindText(13, entity.timeBlock)
        statement.bindText(14, entity.executionTime)
        statement.bindText(15, entity.dueDate)
        statement.bindText(16, entity.startDate)
        statement.bindText(17, entity.startTime)
        statement.bindText(18, entity.aiReasoning)
        statement.bindLong(19, entity.priorityScore.toLong())
        statement.bindLong(20, entity.createdAt)
        statement.bindText(21, entity.repeatType)
        statement.bindText(22, entity.repeatDays)
        val _tmpIsHabit: Int = if (entity.isHabit) 1 else 0
        statement.bindLong(23, _tmpIsHabit.toLong())
        statement.bindLong(24, entity.habitStreak.toLong())
        // Fills the WHERE id = ? placeholder; a task whose id has no stored row updates nothing
        // and raises no error.
        statement.bindLong(25, entity.id)
      }
    }
  }

  /**
   * The arguments false, true mean a write that runs inside a transaction; insertAndReturnId
   * yields the row's key, for example the newly assigned key for a task passed with id 0.
   */
  public override suspend fun insertTask(task: TaskEntity): Long = performSuspending(__db, false,
      true) { _connection ->
    val _result: Long = __insertAdapterOfTaskEntity.insertAndReturnId(_connection, task)
    _result
  }

  /**
   * All rows are written in one transaction; the keys come back in the same order as tasks, and an
   * empty list gives an empty result.
   */
  public override suspend fun insertTasks(tasks: List<TaskEntity>): List<Long> =
      performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfTaskEntity.insertAndReturnIdsList(_connection, tasks)
    _result
  }

  /**
   * The function returns Unit, so the number of rows that handle removed is not passed on to the
   * caller.
   */
  public override suspend fun deleteTask(task: TaskEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __deleteAdapterOfTaskEntity.handle(_connection, task)
  }

  public override suspend fun updateTask(task: TaskEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __updateAdapterOfTaskEntity.handle(_connection, task)
  }

  /**
   * createFlow(__db, false, arrayOf("tasks")) runs the block now and again after every change Room
   * records on the tasks table, emitting a fresh list each time; an empty table emits an empty
   * list.
   */
  public override fun getAllTasks(): Flow<List<TaskEntity>> {
    val _sql: String = "SELECT * FROM tasks"
    return createFlow(__db, false, arrayOf("tasks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<TaskEntity> = mutableListOf()
        // step() moves to the next row and returns false after the last one; the converter reads
        // whichever row is current.
        while (_stmt.step()) {
          val _item: TaskEntity = __entityStatementConverter_comExampleDataTaskEntity(_stmt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same as getAllTasks but filtered on isCompleted = 0, so a task switched to completed is
   * missing from the next emission.
   */
  public override fun getPendingTasks(): Flow<List<TaskEntity>> {
    val _sql: String = "SELECT * FROM tasks WHERE isCompleted = 0"
    return createFlow(__db, false, arrayOf("tasks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<TaskEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TaskEntity = __entityStatementConverter_comExampleDataTaskEntity(_stmt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getCompletedTasks(): Flow<List<TaskEntity>> {
    val _sql: String = "SELECT * FROM tasks WHERE isCompleted = 1"
    return createFlow(__db, false, arrayOf("tasks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<TaskEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TaskEntity = __entityStatementConverter_comExampleDataTaskEntity(_stmt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The arguments true, false mean read-only and no transaction; id is the primary key, so a
   * single step finds the only possible match.
   */
  public override suspend fun getTaskById(id: Long): TaskEntity? {
    val _sql: String = "SELECT * FROM tasks WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // SQLite numbers placeholders from 1.
        _stmt.bindLong(_argIndex, id)
        val _result: TaskEntity?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDataTaskEntity(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getTaskCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM tasks"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) returns exactly one row even for an empty table, where it reads 0; the else
        // branch also gives 0 if no row comes back.
        if (_stmt.step()) {
          val _tmp: Int
          // The count arrives as a Long and is narrowed to Int.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes at most one row and completes without error for an unknown id; like the other writes,
   * it runs in a write transaction.
   */
  public override suspend fun deleteTaskById(id: Long) {
    val _sql: String = "DELETE FROM tasks WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // A DELETE yields no rows, so a single step runs it to completion.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row in one statement; every open Flow on the table then emits an empty list.
   */
  public override suspend fun clearAllTasks() {
    val _sql: String = "DELETE FROM tasks"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * performInTransactionSuspending runs block as one transaction: if block throws, every write
   * made inside it rolls back and the exception propagates.
   */
  public override suspend fun inTransaction(block: suspend () -> Unit): Unit =
      performInTransactionSuspending(__db) { block() }

  /**
   * Maps the statement's current row to a TaskEntity, so the caller must step onto a row first.
   * Columns are found by name, so their order in SELECT * does not matter, and a missing column
   * makes getColumnIndexOrThrow throw.
   */
  private fun __entityStatementConverter_comExampleDataTaskEntity(statement: SQLiteStatement):
      TaskEntity {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(statement, "id")
    val _columnIndexOfTitle: Int = getColumnIndexOrThrow(statement, "title")
    val _columnIndexOfDescription: Int = getColumnIndexOrThrow(statement, "description")
    val _columnIndexOfCategory: Int = getColumnIndexOrThrow(statement, "category")
    val _columnIndexOfEstimatedMinutes: Int = getColumnIndexOrThrow(statement, "estimatedMinutes")
    val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(statement, "isCompleted")
    val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(statement, "completedAt")
    val _columnIndexOfIsFrog: Int = getColumnIndexOrThrow(statement, "isFrog")
    val _columnIndexOfEisenhowerQuadrant: Int = getColumnIndexOrThrow(statement, "eisenhowerQuadrant")
    val _columnIndexOfIsHighLeverage: Int = getColumnIndexOrThrow(statement, "isHighLeverage")
    val _columnIndexOfGtdStatus: Int = getColumnIndexOrThrow(statement, "gtdStatus")
    val _columnIndexOfKanbanStatus: Int = getColumnIndexOrThrow(statement, "kanbanStatus")
    val _columnIndexOfTimeBlock: Int = getColumnIndexOrThrow(statement, "timeBlock")
    val _columnIndexOfExecutionTime: Int = getColumnIndexOrThrow(statement, "executionTime")
    val _columnIndexOfDueDate: Int = getColumnIndexOrThrow(statement, "dueDate")
    val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(statement, "startDate")
    val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(statement, "startTime")
    val _columnIndexOfAiReasoning: Int = getColumnIndexOrThrow(statement, "aiReasoning")
    val _columnIndexOfPriorityScore: Int = getColumnIndexOrThrow(statement, "priorityScore")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(statement, "createdAt")
    val _columnIndexOfRepeatType: Int = getColumnIndexOrThrow(statement, "repeatType")
    val _columnIndexOfRepeatDays: Int = getColumnIndexOrThrow(statement, "repeatDays")
    val _columnIndexOfIsHabit: Int = getColumnIndexOrThrow(statement, "isHabit")
    val _columnIndexOfHabitStreak: Int = getColumnIndexOrThrow(statement, "habitStreak")
    val _tmpId: Long = statement.getLong(_columnIndexOfId)
    val _tmpTitle: String = statement.getText(_columnIndexOfTitle)
    val _tmpDescription: String = statement.getText(_columnIndexOfDescription)
    val _tmpCategory: String = statement.getText(_columnIndexOfCategory)
    // Integer columns come back as Long and are narrowed to Int, the reverse of the toLong() used
    // when binding.
    val _tmpEstimatedMinutes: Int = statement.getLong(_columnIndexOfEstimatedMinutes).toInt()
    val _tmp_isCompleted: Int = statement.getLong(_columnIndexOfIsCompleted).toInt()
    // Any nonzero value reads as true, so 1 maps back to true and 0 to false.
    val _tmpIsCompleted: Boolean = _tmp_isCompleted != 0
    val _tmpCompletedAt: Long?
    if (statement.isNull(_columnIndexOfCompletedAt)) {
      _tmpCompletedAt = null
    } else {
      _tmpCompletedAt = statement.getLong(_columnIndexOfCompletedAt)
    }
    val _tmp_isFrog: Int = statement.getLong(_columnIndexOfIsFrog).toInt()
    val _tmpIsFrog: Boolean = _tmp_isFrog != 0
    val _tmpEisenhowerQuadrant: String = statement.getText(_columnIndexOfEisenhowerQuadrant)
    val _tmp_isHighLeverage: Int = statement.getLong(_columnIndexOfIsHighLeverage).toInt()
    val _tmpIsHighLeverage: Boolean = _tmp_isHighLeverage != 0
    val _tmpGtdStatus: String = statement.getText(_columnIndexOfGtdStatus)
    val _tmpKanbanStatus: String = statement.getText(_columnIndexOfKanbanStatus)
    val _tmpTimeBlock: String = statement.getText(_columnIndexOfTimeBlock)
    val _tmpExecutionTime: String = statement.getText(_columnIndexOfExecutionTime)
    val _tmpDueDate: String = statement.getText(_columnIndexOfDueDate)
    val _tmpStartDate: String = statement.getText(_columnIndexOfStartDate)
    val _tmpStartTime: String = statement.getText(_columnIndexOfStartTime)
    val _tmpAiReasoning: String = statement.getText(_columnIndexOfAiReasoning)
    val _tmpPriorityScore: Int = statement.getLong(_columnIndexOfPriorityScore).toInt()
    val _tmpCreatedAt: Long = statement.getLong(_columnIndexOfCreatedAt)
    val _tmpRepeatType: String = statement.getText(_columnIndexOfRepeatType)
    val _tmpRepeatDays: String = statement.getText(_columnIndexOfRepeatDays)
    val _tmp_isHabit: Int = statement.getLong(_columnIndexOfIsHabit).toInt()
    val _tmpIsHabit: Boolean = _tmp_isHabit != 0
    val _tmpHabitStreak: Int = statement.getLong(_columnIndexOfHabitStreak).toInt()
    // The arguments are positional, so this order must follow TaskEntity's constructor.
    return TaskEntity(_tmpId, _tmpTitle, _tmpDescription, _tmpCategory, _tmpEstimatedMinutes, _tmpIsCompleted,
        _tmpCompletedAt, _tmpIsFrog, _tmpEisenhowerQuadrant, _tmpIsHighLeverage, _tmpGtdStatus,
        _tmpKanbanStatus, _tmpTimeBlock, _tmpExecutionTime, _tmpDueDate, _tmpStartDate,
        _tmpStartTime, _tmpAiReasoning, _tmpPriorityScore, _tmpCreatedAt, _tmpRepeatType,
        _tmpRepeatDays, _tmpIsHabit, _tmpHabitStreak)
  }

  /**
   * The list is empty because the entity needs no type converters; every column is bound and read
   * directly.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

/*
 * Runs a batch of SQL statements with optional preconditions, and leaves database access to
 * subclasses through query, executeUpdate and executeInsert. runScripts executes only statements
 * not marked dependent, in the input map's order. When a statement names a dependency id,
 * checkDependency first validates that dependency's return type, condition, expected value and
 * mode. If the mode is select, it then runs the dependency as a query and compares the result.
 * Dependent statements never execute on their own; they only gate others. The return value counts
 * statements that ran without throwing.
 */
package com.cyvotia.app338679.db;

import com.cyvotia.app338679.modules.DeviceInfoModule;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ScriptRunner {

	/**
	 * The map must be keyed by statement id, because dependencies are looked up by id in it.
	 * Example: with A (independent, depends on B) and B (dependent), only A can run, and only if
	 * B's check passes.
	 */
	public final int runScripts(Map scriptEntries) {
		int succeeded = 0;

		// LinkedHashMap keeps the input map's iteration order. Statements that share an id
		// collapse to the last one, which stays at the first one's position.
		Map independentScripts = new LinkedHashMap();
		for (Iterator i = scriptEntries.values().iterator(); i.hasNext();) {
			Statement script = (Statement) i.next();
			if (!script.isDependent()) {
				independentScripts.put(script.getId(), script);
			}
		}
		
		if(independentScripts.size() > 0) {

			for (Iterator i = independentScripts.values().iterator(); i.hasNext();) {
				Statement script = (Statement) i.next();
	
				boolean passed = true;
	
				String dependencyId = script.getDependencyId();
				if (dependencyId != null) {
					// checkDependency is outside the try below, so an exception from its query
					// propagates out of runScripts and stops the remaining statements.
					Statement dependency = (Statement) scriptEntries.get(dependencyId);
	
					if (dependency != null) {
						passed = checkDependency(dependency);
					} else {
						// A dependency id with no matching entry is logged, and the statement
						// still runs.
						DeviceInfoModule.getLogger().warn("Statement [" + script.getSql() + "] with ID [" + script.getId()
								+ "] is said to depend on statement with ID [" + script.getDependencyId()
								+ "] but the latter could not be found.  The dependency will be ignored.");
					}
				}
	
				if (passed) {
					DeviceInfoModule.getLogger().info("Executing script: [" + script.getSql() + "].");
					try {
						// Mode.valueOf throws for a null or unknown mode name; the catch logs it
						// and the statement is not counted. Only the update and insert modes
						// execute anything here.
						Mode mode = Mode.valueOf(script.getMode());
						if (mode.equals(Mode.update)) {
							executeUpdate(script.getSql());
						} else if (mode.equals(Mode.insert)) {
							executeInsert(script.getSql());
						}
						DeviceInfoModule.getLogger().info("Script: [" + script.getSql() + "] executed OK.");
						succeeded++;
					} catch (Exception e) {
						DeviceInfoModule.getLogger().error("Script error occurred on: " + script.getSql() + ": " + e.getMessage());
					}
				} else {
					DeviceInfoModule.getLogger().info(
							"Script: [" + script.getSql() + "] will not be executed due to a failed dependency.");
				}
			}
	
		}

		return succeeded;
	}

	/**
	 * Returns true only when the dependency's settings are valid and its query result meets the
	 * condition; each invalid setting is logged and yields false.
	 */
	private boolean checkDependency(Statement script) {
		boolean passed = false;

		// This is only a warning: a dependency not marked dependent is still checked, and
		// runScripts also runs it as an ordinary statement.
		if (!script.isDependent()) {
			DeviceInfoModule.getLogger().warn("Dependent script [" + script.getSql() + "] with id [" + script.getId()
					+ "] should designate dependent=\"true\" in configuration");
		}

		String expectedValue = script.getExpectedValue();

		// The null check comes first because the helper catches only IllegalArgumentException, and
		// Enum.valueOf throws NullPointerException for a null name.
		if (script.getReturnType() == null
				|| valueOf(ReturnType.class, script.getReturnType()) == null) {
			DeviceInfoModule.getLogger()
					.error("Dependent script [" + script.getSql() + "] with id [" + script.getId()
							+ "] does not designate a valid return type [" + joinNames(ReturnType.values())
							+ "]. Statement will be ignored.");

			return passed;
		}

		ReturnType returnType = ReturnType.valueOf(script.getReturnType());

		if (script.getCondition() == null || valueOf(Condition.class, script.getCondition()) == null) {

			DeviceInfoModule
					.getLogger()
					.error("Dependent script [" + script.getSql() + "] with id [" + script.getId()
							+ "] does not designate a valid condition [" + joinNames(Condition.values())
							+ "]. Statement will be ignored.");

			return passed;
		}

		Condition condition = Condition.valueOf(script.getCondition());

		try {
			// Validation happens before any query runs. bool allows equal, exists and
			// column_exists, and integer allows the six comparisons. string has no case, so it
			// passes unchecked here.
			switch (returnType) {
			case bool:
				// Boolean.parseBoolean never throws; any text other than a case-insensitive true
				// reads as false.
				boolean boolExpectedValue = Boolean.parseBoolean(expectedValue);
				switch (condition) {
				case equal:
				case exists:
				case column_exists:
					break;
				default:
					DeviceInfoModule.getLogger().error(
							"Dependent script [" + script.getSql() + "] with id [" + script.getId()
									+ "] does not describe a valid condition [" + condition.name()
									+ "] according to the return type [" + returnType.name()
									+ "].  Statement will be ignored.");
					return passed;
				}
				break;
			case integer:
				// Long.parseLong throws NumberFormatException for null or non-long text such as
				// 5.0, and the catch below turns that into false.
				long longExpectedValue = Long.parseLong(expectedValue);
				switch (condition) {
				case equal:
				case notequal:
				case greaterthan:
				case greaterthanequal:
				case lessthan:
				case lessthanequal:
					break;
				default:
					DeviceInfoModule.getLogger().error(
							"Dependent script [" + script.getSql() + "] with id [" + script.getId()
									+ "] does not describe a valid condition [" + condition.name()
									+ "] according to the return type [" + returnType.name()
									+ "].  Statement will be ignored.");
					return passed;
				}
				break;
			}
		} catch (Exception e) {
			DeviceInfoModule.getLogger().error(
					"Dependent script [" + script.getSql() + "] with id [" + script.getId()
							+ "] does not describe a valid return value [" + expectedValue
							+ "] according to the return type [" + returnType.name()
							+ "].  Statement will be ignored.");
			return passed;
		}

		Mode returnMode;
		// A missing or unknown mode falls back to select, so a dependency with no mode still runs
		// as a query.
		if (script.getMode() == null) {
			returnMode = Mode.select;

			DeviceInfoModule.getLogger().warn(
					"Dependent script [" + script.getSql() + "] with id [" + script.getId()
							+ "] does not designate a valid mode [" + joinNames(Mode.values())
							+ "].  Default mode [" + returnMode + "] will be used.");
		} else {
			returnMode = valueOf(Mode.class, script.getMode());

			if (returnMode == null) {
				returnMode = Mode.select;
				DeviceInfoModule.getLogger().warn(
						"Invalid statement mode [" + script.getMode() + "] for dependent statement ["
								+ script.getSql() + "] with id [" + script.getId() + "].   Default mode ["
								+ returnMode + "] will be used.");
			}
		}

		// In update mode only the integer and bool types get past this check; a string type
		// returns false.
		if (returnMode == Mode.update) {
			switch (returnType) {
			case integer:
			case bool:
				break;
			default:
				DeviceInfoModule.getLogger().error(
						"Dependent script [" + script.getSql() + "] with id [" + script.getId()
								+ "] does not designate a valid return type for mode [" + returnMode.name()
								+ "]. Statement will be ignored.");
				return passed;
			}
		}

		RowReader rows = null;
		long longVal = 0;
		boolean boolVal = false;

		try {
			// Only select runs a query; for update or insert no case matches, and the check
			// returns false.
			switch (returnMode) {
			case select:
				DeviceInfoModule.getLogger().info("Executing dependency script [" + script.getSql() + "]");
				rows = query(script.getSql());

				switch (returnType) {
				case bool:
					switch (condition) {
					// Example: expected true passes when the first row's first column is 1. With
					// no rows, only an expected false passes.
					case equal:
						boolVal = true;
						if (rows.hasRow()) {
							if (rows.readBoolean() == Boolean.parseBoolean(expectedValue)) {
								passed = boolVal;
							}
						} else {
							if (Boolean.parseBoolean(expectedValue) == false) {
								passed = boolVal;
							}
						}
						break;
					// exists ignores values: expected true needs at least one row, and expected
					// false needs none.
					case exists:
						boolVal = Boolean.parseBoolean(expectedValue);
						if (rows.hasRow() == boolVal) {
							passed = true;
						}
						break;
					case column_exists:
						// Tests whether the result has a column named by the statement's column
						// setting, whether or not there are rows.
						if (rows.hasColumn(script.getColumn()) == Boolean.parseBoolean(expectedValue)) {
							passed = true;
						}
						break;
					default:
						break;
					}

					break;
				case integer:
					// Example: expected 5 with greaterthan passes on a result of 7. An empty
					// result counts as 0, so greaterthan fails while lessthan would pass.
					longVal = Long.parseLong(expectedValue);

					long longReturnValue = 0;

					// Only the first row's first column is read; any further rows are ignored.
					if (rows.hasRow()) {
						longReturnValue = rows.readLong();
					}

					switch (condition) {
					case equal:
						if (longReturnValue == longVal) {
							passed = true;
						}
						break;
					case notequal:
						if (longReturnValue != longVal) {
							passed = true;
						}
						break;
					case greaterthan:
						if (longReturnValue > longVal) {
							passed = true;
						}
						break;
					case greaterthanequal:
						if (longReturnValue >= longVal) {
							passed = true;
						}
						break;
					case lessthan:
						if (longReturnValue < longVal) {
							passed = true;
						}
						break;
					case lessthanequal:
						if (longReturnValue <= longVal) {
							passed = true;
						}
						break;
					default:
						break;
					}

					break;
				}
			}
		} finally {
			// The reader is closed whether the comparison finishes or throws, and a query
			// exception still propagates.
			if (rows != null) {
				rows.close();
			}
		}

		return passed;
	}

	/**
	 * The constant of the given name, or null when the enum has none (Enum.valueOf throws instead).
	 */
	private static <E extends Enum<E>> E valueOf(Class<E> type, String name) {
		try {
			return Enum.valueOf(type, name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Builds the list of valid names for log messages, e.g. string,integer,bool with no spaces.
	 */
	private static String joinNames(Enum[] entries) {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < entries.length; i++) {
			if (i > 0) {
				sb.append(",");
			}

			sb.append(entries[i].name());
		}

		return sb.toString();
	}

	/**
	 * Returns a reader over the result that the caller must close; checkDependency closes it in
	 * its finally block.
	 */
	public abstract RowReader query(String sql);

	public abstract void executeUpdate(String sql);

	public abstract void executeInsert(String sql);
}

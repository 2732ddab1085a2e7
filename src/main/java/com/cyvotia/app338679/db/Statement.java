/*
 * Holds one script statement as plain strings. Mode, return type and condition are enum names that
 * ScriptRunner parses and checks only when it uses them. Equality and hash code depend on the id
 * alone, so two statements with the same id, or both with no id, are equal.
 */
package com.cyvotia.app338679.db;

public final class Statement {
	
	private String id;
	private String mode;
	private String sql;
	/**
	 * runScripts skips a statement marked dependent, so it is evaluated only when another
	 * statement names it as its dependency.
	 */
	private boolean dependent = false;
	/**
	 * Looked up as a key in the map given to runScripts; when there is no such key, the statement
	 * runs without a check.
	 */
	private String dependencyId;
	private String returnType;
	private String expectedValue;
	private String condition;
	private String comment;
	private String column;

	public final String getDependencyId() {
		return dependencyId;
	}

	public final void setDependencyId(String dependencyId) {
		this.dependencyId = dependencyId;
	}

	public final String getCondition() {
		return condition;
	}

	public final void setCondition(String condition) {
		this.condition = condition;
	}

	public final String getExpectedValue() {
		return expectedValue;
	}

	public final void setExpectedValue(String expectedValue) {
		this.expectedValue = expectedValue;
	}

	public final String getReturnType() {
		return returnType;
	}

	public final void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getMode() {
		return mode;
	}

	public final void setMode(String mode) {
		this.mode = mode;
	}

	public final String getSql() {
		return sql;
	}

	public final void setSql(String sql) {
		this.sql = sql;
	}

	public final boolean isDependent() {
		return dependent;
	}

	public final void setDependent(boolean dependent) {
		this.dependent = dependent;
	}

	public final void setComment(String comment) {
		this.comment = comment;
	}

	public final String getColumn() {
		return column;
	}

	public final void setColumn(String column) {
		this.column = column;
	}
	
	@Override
	public final int hashCode(){
		final int prime = 31;
		// Example: a null id hashes to 31, and any other id hashes to 31 plus the id's own hash.
		int result = prime + ((id == null) ? 0: id.hashCode());
		return result;
	}
	
	@Override
	public final boolean equals(Object obj){
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		if(getClass() != obj.getClass())
			return false;
		Statement other = (Statement)obj;
		if(id == null){
			if(other.id != null)
				return false;
		}else {
			if(!id.equals(other.id))
				return false;
		}
		return true;
	}
}

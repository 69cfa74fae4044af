package com.ralletix.junos.core;

/**
 * Runnable used by {@link SchemaCommitter#bindSchemaPart(SchemaNode)}, wrapping the call to
 * {@link EntityManager#persist(Object)}
 */
class PersistTask implements Runnable {

	private SchemaCommitter owner;

	private final SchemaNode schema;

	PersistTask(SchemaCommitter owner, SchemaNode schema) {
		this.owner = owner;
		this.schema = schema;
	}

	@Override
	public void run() {
		owner.writableEntityManager.getEntityManager().persist(schema);
	}

}

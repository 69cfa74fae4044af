package com.ralletix.junos.core;

/**
 * SchemaMismatchException is thrown to indicate that a part of a Configuration could not be found in the schema for
 * the Configuration, or that no schema is available.
 * 
 */
public class SchemaMismatchException extends ConfigurationException {

	private JunosConfigurationPart node;
	private SchemaNode schema;

	public SchemaMismatchException(JunosConfigurationPart node, SchemaNode schema) {
		super(MessageType.NO_MATCH_IN_SCHEMA, node.getLabel(), node.getPath(), schema != null ? schema.getPathText() : "<none>"); //$NON-NLS-1$
		this.node = node;
		this.schema = schema;
	}

	public SchemaMismatchException(Configuration conf) {
		super(MessageType.SCHEMA_NOT_AVAILABLE, conf.getLabel());
		// No schema node is set here, so getSchema returns null for this kind.
		this.node = conf;
	}

	public JunosConfigurationPart getNode() {
		return node;
	}

	public SchemaNode getSchema() {
		return this.schema;
	}

}

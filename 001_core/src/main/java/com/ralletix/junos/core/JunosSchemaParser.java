package com.ralletix.junos.core;

import com.ralletix.core.ClassResources;
import com.ralletix.core.ContextLogger;
import com.ralletix.core.NameCatalog;
import com.ralletix.core.NameSelection;
import com.ralletix.core.StringHelper;
import com.ralletix.core.XmlHelper;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.xni.grammars.XSGrammar;
import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSAnnotation;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSMultiValueFacet;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSNamespaceItem;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTerm;
import org.apache.xerces.xs.XSTypeDefinition;
import org.apache.xerces.xs.XSWildcard;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Parses a fetched JunOS {@code .xsd} schema into a {@linkplain JunosSchema}.
 */
class JunosSchemaParser {

    /*------------------------------------------------------
     * Statics
     */

    /**Resource listing global type flags, used when the schema has no global type annotations*/
    private static final String GLOBAL_TYPE_FLAG_PATH = "/global-type-flags.txt";

    /**Element names to replace, mapped to their replacements*/
    private static final Map<String,String> swapNames;
    static {
        // Initialize [swapNames] with the element names that are replaced
        // while parsing element declarations.
        Map<String,String> names = new HashMap<String,String>(4); {

            names.put(SchemaKeywords.APPLIANCE_IMAGE_ALIAS, SchemaKeywords.APPLIANCE_IMAGE);
            names.put(SchemaKeywords.AUTHENTICATION_ALIAS, SchemaKeywords.AUTHENTICATION);
            names.put(SchemaKeywords.DHCP_ALIAS, SchemaKeywords.DHCP);
            names.put(SchemaKeywords.DPD_ALIAS, SchemaKeywords.DPD);
            names.put(SchemaKeywords.FILE_ALIAS, SchemaKeywords.FILE);
            names.put(SchemaKeywords.INSTANCE_ID_ALIAS, SchemaKeywords.INSTANCE_ID);
            names.put(SchemaKeywords.LOGIN_ALIAS, SchemaKeywords.LOGIN);
        }

        // Initialize name mappings.
        swapNames = Collections.unmodifiableMap(names);
    }

    /*------------------------------------------------------
     * Locals
     */

    /**Supplies the schemas to parse*/
    private SchemaSource schemaFetcher;
    private final Logger logger;
    private DocumentBuilder documentBuilder;
    private boolean complete;
    /**Parsed schema*/
    private JunosSchema schema;
    /**{@code True} if the schema contains global type annotations*/
    private boolean hasGlobalTypeAnnotations;
    /**Total number of schema parts so far counted*/
    private int numberOfParts;
    private String schemaNamespace;
    private JunosException parseError;

    /*------------------------------------------------------
     * Construction
     */

    /**
     * Constructor: creates a parser that obtains its schemas from {@code schemaFetcher}.
     */
    public JunosSchemaParser(SchemaSource schemaFetcher) {

        // Remember who's doling out the schemas...
        if (schemaFetcher == null) {
            throw new NullPointerException(getClass().getSimpleName() + ": missing schemaFetcher");
        }
        this.schemaFetcher = schemaFetcher;

        // Track what we're doing
        this.logger = new ContextLogger(getClass(), schemaFetcher.getMarker());

        // Learn to parse XML
        try {
            this.documentBuilder = XmlHelper.newDocumentBuilder();
        }
        catch (ParserConfigurationException e) {
            throw new JunosException(
                JunosErrorCode.XML_PARSER_CONFIGURATION,
                e,
                "net.sf.saxon.dom.DocumentBuilderFactoryImpl",
                e.toString()
            );
        }
    }

    /*------------------------------------------------------
     * Methods
     */

    /**
     * Loads the indicated schema, builds its configuration object model and
     * passes the result to {@code schemaPartHolder}.
     * <p>
     * A parser handles a single schema.
     *
     * @param schemaNamespace Schema to load and parse
     * @param schemaPartHolder Receives the parsed schema and visits its parts
     * @param monitor Optional monitor for displaying operation progress
     */
    public JunosSchema parse(String schemaNamespace, SchemaPartHolder schemaPartHolder, IProgressMonitor monitor) {

        // This parser handles one schema
        if (schema != null) {
            throw new IllegalStateException("Attempt to re-use JunosSchemaParser");
        }

        // Validate arguments
        if (schemaPartHolder == null) {
            throw new NullPointerException(getClass().getSimpleName()
                + ".parseSchema(): missing parseListener");
        }

        // Learn what we're looking for
        final SubMonitor progress = SubMonitor.convert(monitor, 5);
        progress.subTask(String.format("Parse %s schema", schemaNamespace));

        try {

            // Load the schema grammar
            XSNamespaceItem grammar;
            try {
                grammar = schemaFetcher.loadNamespace(schemaNamespace, progress.newChild(1));
            } catch (JunosException e) {
                // Pass on as is
                throw e;
            }
            catch (Exception e) {
                throw new JunosException(
                    JunosErrorCode.FETCH_CONFIGURATION_FAILURE,
                    e,
                    com.ralletix.core.ExceptionHelper.describe(e)
                );
            }
            // One of the five work units went to loading; four remain for analysis and visiting.
            progress.setWorkRemaining(4);

            // Inspect the namespace schema documents
            progress.subTask(String.format("Analyze %s schema", schemaNamespace));
            // The grammar's own namespace is used afterwards to decide which element types are
            // resolved as references and which become plain values.
            this.schemaNamespace = grammar.getSchemaNamespace();

            // The schema grammar indicates where schema processing should begin
            XSElementDeclaration configurationElement = grammar.getElementDeclaration(SchemaKeywords.CONFIGURATION);
            if (configurationElement == null) {
                throw new JunosException(
                    JunosErrorCode.NO_CONFIGURATION_ELEMENT,
                    SchemaKeywords.CONFIGURATION,
                    this.schemaNamespace
                );
            }

            // Create the object model to populate
            this.schema = new JunosSchema( configurationElement.getName(), schemaNamespace );

            // [JunosSchema] acts as the schema model root
            numberOfParts += 1;

            // Inspect the complex type definitions of the schema
            XSNamedMap types = grammar.getComponents(XSTypeDefinition.COMPLEX_TYPE);
            List<SchemaNamedSection> allGlobalTypes = new ArrayList<SchemaNamedSection>(types.getLength());
            for (int i = 0; i < types.getLength(); i++) {

                XSComplexTypeDefinition type = (XSComplexTypeDefinition)types.item(i);
                String pathPrefix = SchemaKeywords.TOP + "/" + type.getName();
                SchemaNamedSection globalType = parseTypeDefinition(type, type.getName(), true, true, pathPrefix);

                // Register each parsed type as a global part of the schema
                if (globalType != null) {
                    SchemaNode globalSuffix = globalType.getContentPart();
                    if (StringHelper.isNotEmpty(globalSuffix.getName())) {
                        logger.info("Global type already has name {} at {}", globalSuffix.getName(), type.getName());
                    }
                    // Prepare the content sequence and give it an inheritance group
                    if (globalSuffix.isSequence()) {
                        PartList sequence = (PartList)globalSuffix;
                        sequence.removeSchemaLevelValues();
                        sequence.removeGroupsSubtree();
                        addInheritanceGroup( sequence, pathPrefix );
                    }

                    // Mark node as global
                    globalType.setGlobalType(true);

                    // Register part with schema
                    schema.addGlobalPart(type.getName(), globalType);
                    allGlobalTypes.add(globalType);
                }
            }

            // Fall back to the bundled flag list when the schema carries no global type annotations
            if (!hasGlobalTypeAnnotations) {
                logger.debug("No global type annotations found in {} schema.  Loading list from {}", schemaNamespace, GLOBAL_TYPE_FLAG_PATH);
                loadGlobalTypeFlags();
            }

            // Clean up remaining global parts
            for (SchemaNamedSection type : allGlobalTypes) {
                type.markCliIgnoreChildren();
            }

            // Inspect the global element declarations
            XSNamedMap elements = ((XSGrammar)grammar).toXSModel().getComponents(XSConstants.ELEMENT_DECLARATION);
            for (int i = 0; i < elements.getLength(); i++) {

                XSElementDeclaration element = (XSElementDeclaration)elements.item(i);

                // Every root element except <configuration> becomes a global part
                if (!SchemaKeywords.CONFIGURATION.equals(element.getName())) {
                    String pathPrefix = SchemaKeywords.TOP + "/" + element.getName();
                    SchemaNamedSection section  = parseElement(element, true, false, pathPrefix);
                    if (section != null) {
                        // Wrap the parsed element in a global part
                        SchemaNamedSection globalPart = new SchemaNamedSection(element.getName(), true, false);
                        globalPart.setGlobalType(true);

                        globalPart.attachContentPart( section );

                        // Count part
                        countPart(globalPart);

                        // Register globals
                        schema.addGlobalPart(element.getName(), globalPart);
                    }
                }
            }

            // Set root element content
            XSTypeDefinition configurationType = configurationElement.getTypeDefinition();
            registerRootType(configurationType, SchemaKeywords.CONFIGURATION);

            // Add the inheritance group to the schema root
            addInheritanceGroupsOf(this.schema, SchemaKeywords.CONFIGURATION);

            // Locate the sequence of the global part that accepts any content
            SchemaNamedSection groupsSection = null;
            try {
                // A missing global part surfaces as IllegalArgumentException and leaves
                // groupsSection null, which produces the warning below instead of a failure.
                groupsSection = (SchemaNamedSection)schema.getGlobalPart(SchemaKeywords.EXTENSIBLE_TYPE).getContentPart();
            }
            catch (IllegalArgumentException e) {
                // #groupsSection stays [null]
            }

            // Required invariant
            PartList groupsPart = null;
            if (groupsSection == null) {
                logger.warn("No match for {} global part found in schema", SchemaKeywords.EXTENSIBLE_TYPE);
            }
            else {
                // Required invariant
                groupsPart = (PartList)groupsSection.getContentPart();
                if (groupsPart == null) {
                    logger.warn("No match for {}/sequence found in schema", SchemaKeywords.EXTENSIBLE_TYPE);
                }
            }

            // Let that sequence accept any content
            if (groupsPart != null) {
                JunosSchemaAny overlay = new JunosSchemaAny( false, true );
                groupsPart.addPart(overlay);
                countPart(overlay);
            }

            // Add the group part with its <name> element
            addGroupNameElement();

            // The first children of these global parts are their names
            markNamedRequired(SchemaKeywords.FAMILY_TYPE);
            markNamedRequired(SchemaKeywords.INSTANCE_TYPE);

            // Replace the opaque global part by a part accepting any content
            schema.dropGlobalPart(SchemaKeywords.OPAQUE_TYPE);
            JunosSchemaAny anyConfiguration = new JunosSchemaAny( true, false );
            anyConfiguration.setPathReference(SchemaKeywords.OPAQUE_TYPE);
            countPart(anyConfiguration);
            SchemaNamedSection opaqueGlobalPart =
                new SchemaNamedSection(SchemaKeywords.OPAQUE_TYPE, true, false);
            opaqueGlobalPart.setGlobalType(true);
            opaqueGlobalPart.attachContentPart(anyConfiguration);
            countPart(opaqueGlobalPart);
            schema.addGlobalPart(SchemaKeywords.OPAQUE_TYPE, opaqueGlobalPart);

            // Done
            logger.info("{} parts parsed in {} schema",
                numberOfParts,
                schemaNamespace
            );

            // Record the part count
            schema.setNumberOfParts(numberOfParts);

            // Hand the compiled object model to the part holder
            schemaPartHolder.bindSchemaPart(schema);

            // Visit schema parts with the listening part holder.  Set up to
            // monitor the schema-part callback transaction
            progress.worked(1);
            progress.subTask( schemaPartHolder.getPartLabel( numberOfParts ) );
            // The part count passed to the sub-monitor must already include every part created
            // above, so all parts are counted before this call.
            schema.visit(schemaPartHolder, SubMonitor.convert(progress, numberOfParts));
        }
        catch (JunosException e) {

            // Remember what we [caught]
            parseError = e;
            throw e;
        }

        // Schema complete
        progress.done();

        // Pass caller the newly-compiled Junos schema
        return schema;
    }

    public boolean isComplete() {
        return complete;
    }

    void markComplete() {
        this.complete = true;
    }

    /**
     * Returns the parsed schema, rethrowing any failure caught while parsing.
     */
    public JunosSchema getSchema() {

        // Hand off anything the parser caught
        if (parseError != null) {
            throw parseError;
        }

        // Finish it
        if (schema == null) {
            throw new IllegalStateException("JunosSchemaParser.getSchema: missing schema");
        }

        // Done
        return schema;
    }

    /**
     * Parses {@code type}, the type of the {@code <configuration>} element,
     * and makes it the content of {@code schema}.
     */
    private void registerRootType(XSTypeDefinition type, String parentPath) {

        if (type instanceof XSComplexTypeDefinition) {

            // Repeatable children of the first sequence are not homogeneous
            PartList parts = toSequence((XSComplexTypeDefinition)type, parentPath);
            // The root type is assumed to produce a list whose first part is itself a list; the
            // repeatable children of that inner list are marked as not homogeneous.
            PartList sequence = (PartList)parts.getParts().get(0);
            for (SchemaNode child : sequence.getParts()) {
                if (child.isRepeatable()) {
                    SchemaNamedSection repeat = (SchemaNamedSection)child;
                    repeat.setHomogeneous(false);
                }
            }

            // Hand the set off to the schema
            schema.attachContentPart(parts);
        }
    }

    /**
     * Reads the particle of {@code complexType} and returns it as a sequence of
     * schema parts.
     */
    private PartList toSequence(XSComplexTypeDefinition complexType, String parentPath) {

        String sequencePath = parentPath
            ;

        List<SchemaNode> parts = new ArrayList<SchemaNode>();

        // Translate [complexType] to a list of ordered parts
        XSParticle particle = complexType.getParticle();
        if (particle != null) {
            SchemaNode part = parseParticle(particle, sequencePath);
            if (part != null) {
                parts.add(part);
            }
        }

        // Generate an ordered sequence of parts from the list of ordered parts
        PartList sequence = null;
        // A particle that already produced a single list is reused as is; anything else, including
        // no particle, is wrapped in a new sequence, so an empty type yields an empty sequence.
        if (parts.size() == 1 && parts.get(0) instanceof PartList) {

            // A single part list is used directly
            sequence = (PartList)parts.get(0);
        }
        else {

            // Supply a SEQUENCE PartList from the list of ordered parts
            sequence = new PartList( parts, Compositor.SEQUENCE, true, false );
            countPart(sequence);
        }

        // Done
        return sequence;
    }

    /**
     * Inspects {@code particle} to determine whether it contains a single element
     * or a group of ordered or sequenced elements, and returns a corresponding
     * {@link SchemaNode} object.
     */
    private SchemaNode parseParticle(XSParticle particle, String parentPath) {

        SchemaNode part = null;

        boolean required = false;
        boolean repeatable = false;
        // An unbounded maximum makes the part repeatable, and a minimum above zero makes it
        // required; a bounded maximum above one is not treated as repeatable.
        if (particle.getMaxOccursUnbounded()) {
            repeatable = true;
        }
        if (particle.getMinOccurs() > 0) {
            required = true;
        }

        if (particle.getTerm() != null) {

            XSTerm term = particle.getTerm();

            if (XSConstants.MODEL_GROUP == term.getType()) {

                // Parse multi-part XSD element <sequence> and <choice> elements
                part = parseModelGroup((XSModelGroup)term, parentPath, required, repeatable);
            } else if (XSConstants.ELEMENT_DECLARATION == term.getType()) {

                XSElementDeclaration elementDeclaration = (XSElementDeclaration) term;

                // Globally declared elements become references by name; locally declared ones are
                // parsed inline, and their path gains the element name.
                if (XSConstants.SCOPE_GLOBAL == elementDeclaration.getScope()) {
                    // Handle the XSD <element> as a reference
                    part = new PartReference(elementDeclaration.getName(), required, repeatable, parentPath);
                    countPart(part);
                }
                else {
                    // Handle the XSD <element> as a local, anonymously-declared element
                    part = parseElement(
                        elementDeclaration
                        ,required
                        ,repeatable
                        ,parentPath + "/" + elementDeclaration.getName()
                    );
                }
            } else if (XSConstants.WILDCARD == term.getType()) {

                // A wildcard produces no part, so its parent leaves it out.
                XSWildcard wildcard = (XSWildcard)term;
                int processContents = wildcard.getProcessContents();
                XSAnnotation annotation = wildcard.getAnnotation();

                // Wildcards are only logged
                logger.debug("Wildcard {}, processContents={}, constraintType={}, annotation={} at {}",
                    wildcard,
                    processContents,
                    wildcard.getConstraintType(),
                    annotation,
                    parentPath
                );
            } else {

                // Other particle types are ignored
                logger.info( "Particle type ignored {} at {}",
                    term.toString( ),
                    parentPath
                );
            }
        }

        // Done
        return part;
    }

    /**
     * Generates a schema node from the indicated XSElementDeclaration instance.
     */
    private SchemaNamedSection parseElement(XSElementDeclaration elementDeclaration, boolean required, boolean repeatable, String parentPath) {

        // Swap element names listed in 'swapNames'
        String name = elementDeclaration.getName();
        // Alias element names are replaced by their canonical names before any section is built,
        // so later lookups see only canonical names.
        String swapName = swapNames.get(name);
        if (swapName != null) {
            logger.debug("Swapping {} for {} at {}", swapName, name, parentPath);
            name = swapName;
        }

        SchemaNamedSection section = null;
        XSTypeDefinition typeDefinition = elementDeclaration.getTypeDefinition();
        if (typeDefinition != null) {
            if (!typeDefinition.getAnonymous()) {

                // Record the name and type reference of the element
                section = new SchemaNamedSection( name, required, repeatable );

                // Types from other namespaces become plain values
                String typeNamespace = typeDefinition.getNamespace();
                // A named type from another namespace, such as a built-in XML Schema type, becomes
                // a plain value; a null namespace is resolved as a reference.
                if (typeNamespace != null && !typeNamespace.equals(schemaNamespace)) {

                    SchemaValue cdata = new SchemaValue( true, false );
                    section.attachContentPart(cdata );
                }
                else {
                    // Otherwise, link as a reference
                    PartReference partReference = new PartReference(typeDefinition.getName(), true, false, parentPath );
                    section.attachContentPart( partReference );
                }
                countPart(section.getContentPart());
            }
            else {
                // Parse the inline type definition
                section = parseTypeDefinition(typeDefinition, name, required, repeatable, parentPath);
            }
        }

        if (section != null) {

            // Process annotations
            parseAnnotations(elementDeclaration.getAnnotations(), parentPath, section, false);

            // Handle <xsd:element> constraint values
            section.setDefaultValue(elementDeclaration.getConstraintValue());

            section.markCliIgnoreChildren();
            // Only CLI-visible sections receive an inheritance group, and this check follows the
            // ignore marking that can change visibility.
            if (section.isCliVisible()) {
                addInheritanceGroupsOf( section, parentPath );
            }

            // Count parts
            countPart(section);
        }

        // Done
        return section;
    }

    /**
     * Parses a simple or complex type definition into a named section called {@code name}.
     */
    private SchemaNamedSection parseTypeDefinition(XSTypeDefinition typeDefinition, String name, boolean required, boolean repeatable, String pathPrefix) {

        XSSimpleTypeDefinition simpleTypeDefinition = null;
        XSComplexTypeDefinition complexTypeDefinition = null;
        SchemaNamedSection section = null;
        XSObjectList annotations = null;
        String parentName = null;

        // Branch on type category
        if (XSTypeDefinition.COMPLEX_TYPE == typeDefinition.getTypeCategory()) {

            // Parse complex type definition
            complexTypeDefinition = (XSComplexTypeDefinition)typeDefinition;

            if (XSComplexTypeDefinition.CONTENTTYPE_SIMPLE == complexTypeDefinition.getContentType()) {

                // Remember the name of the base type
                XSTypeDefinition parent = complexTypeDefinition.getBaseType();
                if (parent != null) {
                    parentName = parent.getName();
                }
                else {
                    // Without a base type, parentName stays null and the simple type is still
                    // parsed.
                    logger.warn("Simple contentType found with no base type {}", pathPrefix);
                }

                // Parsed as a simple type below
                simpleTypeDefinition = complexTypeDefinition.getSimpleType();
            } else if (complexTypeDefinition.getContentType() == XSComplexTypeDefinition.CONTENTTYPE_EMPTY) {

                // Empty elements get a content node without data
                section = new SchemaNamedSection( name, required, false );
                SchemaNode part = new NullContentNode();
                section.attachContentPart(countPart( part ));
                countPart(section);
            } else {

                // For all remaining types, parse a section given a sequence of child parts
                section = new SchemaNamedSection( name, required, repeatable );
                PartList sequence = toSequence(complexTypeDefinition, pathPrefix);
                section.attachContentPart( sequence );
                countPart(section);
            }

            // Parse annotation collection
            annotations = complexTypeDefinition.getAnnotations();
        } else if (XSTypeDefinition.SIMPLE_TYPE == typeDefinition.getTypeCategory()) {

            // Parse simple-type element declaration
            simpleTypeDefinition = (XSSimpleTypeDefinition)typeDefinition;
            annotations = simpleTypeDefinition.getAnnotations();
        } else {

            // Hope this doesn't happen
            logger.warn(
                "Type definition \"{}\" not understood at {}",
                String.valueOf( typeDefinition.getTypeCategory( ) ),
                pathPrefix
            );
        }

        // Build a section around a simple type
        if (simpleTypeDefinition != null) {

            // Construct the object model that will hold the named data
            section = new SchemaNamedSection( name, required, repeatable );
            section.setSimpleType(true);

            SchemaNode part = parseSimpleType(simpleTypeDefinition, repeatable, pathPrefix);
            if (part != null) {
                section.attachContentPart( part );
                // The base type name is set only when the simple-type branch ran from a complex
                // type with simple content; otherwise it is null.
                part.setBaseTypeName(parentName);
            }
            countPart(section);
        }

        // Parse any associated annotations
        if (section != null && annotations != null) {
            parseAnnotations(annotations, pathPrefix, section, true);
        }

        // Done
        return section;
    }

    /**
     * Handles simple-type data present in the source schema
     *
     * @param parentPath Localization information for diagnostics
     */
    private SchemaNode parseSimpleType(XSSimpleTypeDefinition simpleTypeDefinition, boolean repeatable, String parentPath) {

        SchemaNode part = null;

        // Recognize a CHOICE of Enumeration candidates
        if (simpleTypeDefinition.isDefinedFacet(XSSimpleTypeDefinition.FACET_ENUMERATION)) {

            // This is a collection of discrete values
            List<SchemaNode> choices = Collections.emptyList();

            XSObjectList enumerationValues = simpleTypeDefinition.getMultiValueFacets();

            boolean hasEnumeration = false;

            for (int i = 0; i < enumerationValues.getLength(); i++) {

                XSMultiValueFacet multiValueFacet = (XSMultiValueFacet)enumerationValues.item(i);

                if (XSSimpleTypeDefinition.FACET_ENUMERATION == multiValueFacet.getFacetKind()) {

                    hasEnumeration = true;

                    StringList enumerationList = multiValueFacet.getLexicalFacetValues();

                    // Build the CHOICE set out of the enumeration values
                    choices = new ArrayList<SchemaNode>( enumerationList.getLength() );
                    for (int j = 0; j < enumerationList.getLength(); j++) {

                        String choice = enumerationList.item(j);

                        // Each value becomes a named section without data
                        SchemaNamedSection enumeratedElement =
                            new SchemaNamedSection( choice, false, false );
                        SchemaNode contentPart = new NullContentNode();
                        enumeratedElement.attachContentPart(countPart( contentPart ));

                        // Get possibly descriptive annotations
                        XSObjectList list = multiValueFacet.getAnnotations();
                        // The annotation list of the facet is indexed by the enumeration position
                        // j, so the j-th annotation is taken to describe the j-th value; a value
                        // beyond the end of the list has no annotation to parse.
                        XSAnnotation children = (XSAnnotation)list.item(j );
                        if (children != null) {
                            parseAnnotation(children, parentPath + "/" + enumerationList.item( j ), enumeratedElement, false);
                        }

                        // Count it
                        choices.add( enumeratedElement );
                        countPart(enumeratedElement);
                    }
                }
            }

            // We should have found an enumeration
            if (!hasEnumeration) {
                logger.warn("No enumeration found for {} at {}", simpleTypeDefinition.toString(), parentPath);
            }

            PartList partList = new PartList( choices, Compositor.CHOICE, true, repeatable );
            partList.setEnumeration( true );
            countPart(partList);
            part = partList;
        } else if (simpleTypeDefinition.isDefinedFacet(XSSimpleTypeDefinition.FACET_MININCLUSIVE) && simpleTypeDefinition.isDefinedFacet(XSSimpleTypeDefinition.FACET_MAXINCLUSIVE)) {

            SchemaValue range = new SchemaValue( true, repeatable );
            range.setRange( simpleTypeDefinition.getLexicalFacetValue(XSSimpleTypeDefinition.FACET_MININCLUSIVE), simpleTypeDefinition.getLexicalFacetValue(XSSimpleTypeDefinition.FACET_MAXINCLUSIVE) );
            countPart(range);
            part = range;
        }
        else if (simpleTypeDefinition.isDefinedFacet(XSSimpleTypeDefinition.FACET_MAXLENGTH)) {
            SchemaValue length = new SchemaValue( true, repeatable );
            String minLength = simpleTypeDefinition.getLexicalFacetValue(XSSimpleTypeDefinition.FACET_MINLENGTH);
            String maxLength = simpleTypeDefinition.getLexicalFacetValue(XSSimpleTypeDefinition.FACET_MAXLENGTH);
            try {
                // A missing minimum length gives a parse failure that is recorded on the value,
                // not thrown; a failing maximum replaces that record.
                length.setMinLength( Integer.parseInt(minLength) );
            }
            catch (NumberFormatException e) {
                JunosException failureCause = new JunosException(
                    JunosErrorCode.BAD_MIN_LENGTH,
                    minLength,
                    parentPath
                );
                length.setAnnotations( failureCause );
            }
            try {
                length.setMaxLength( Integer.parseInt(maxLength) );
            }
            catch (NumberFormatException e) {
                JunosException failureCause = new JunosException(
                    JunosErrorCode.BAD_MAX_LENGTH,
                    maxLength,
                    parentPath
                );
                length.setAnnotations( failureCause );
            }
            countPart(length);
            part = length;
        }
        // A union is parsed from its last member type
        else if (simpleTypeDefinition.getVariety() == XSSimpleTypeDefinition.VARIETY_UNION) {
            XSObjectList memberTypes = simpleTypeDefinition.getMemberTypes();
            if (memberTypes.getLength() > 1) {

                // Only the last member of a union with more than one member is parsed; a union
                // with a single member, or whose last member is not a simple type, falls through
                // to a plain value below.
                XSObject member = memberTypes.item(memberTypes.getLength() - 1);
                // The identity check keeps a union that lists itself as its last member from
                // recursing without end.
                if (member.getType() == XSConstants.TYPE_DEFINITION && member != simpleTypeDefinition) {

                    XSTypeDefinition lastMember = (XSTypeDefinition)member;
                    if (lastMember.getTypeCategory() == XSTypeDefinition.SIMPLE_TYPE) {
                        part =
                            parseSimpleType(
                                (XSSimpleTypeDefinition)lastMember
                                ,repeatable
                                ,parentPath + "/union"
                            );
                    }
                }
            }
        }

        // Remaining types become plain values
        if (part == null) {

            short definedFacets = simpleTypeDefinition.getDefinedFacets();
            // A whitespace facet alone is a plain, unremarkable facet set; any other
            // defined-facet mask is logged before falling back to a plain value. The fallback
            // happens whether or not the message is logged.
            if (definedFacets != XSSimpleTypeDefinition.FACET_WHITESPACE) {
                logger.info("Simple type ignored {} (defined facets = {}) at {}",
                    simpleTypeDefinition.toString(),
                    String.valueOf( definedFacets ),
                    parentPath
                );
            }
            part = new SchemaValue( true, repeatable );
            countPart(part);
        }

        // Done
        return part;
    }

    /**
     * Identifies whether {@code modelGroup} contains an unordered or ordered list of
     * schema elements and returns a {@link PartList} of them.
     */
    private PartList parseModelGroup(XSModelGroup modelGroup, String parentPath, boolean required, boolean repeatable) {

        List<SchemaNode> parts = new ArrayList<SchemaNode>();

        // Populate
        Compositor compositor = Compositor.SEQUENCE;
        // An unsupported compositor is recorded on the returned list instead of aborting; the list
        // then has no parts and defaults to a sequence.
        JunosException annotations = null;
        try {

            // Learn
            short modelCompositor = modelGroup.getCompositor();

            // Only sequences and choices are supported
            if (XSModelGroup.COMPOSITOR_SEQUENCE == modelCompositor) {
                compositor = Compositor.SEQUENCE;
            } else if (XSModelGroup.COMPOSITOR_CHOICE == modelCompositor) {
                compositor = Compositor.CHOICE;
            } else if (XSModelGroup.COMPOSITOR_ALL == modelCompositor) {
                throw new JunosException(
                    JunosErrorCode.BAD_SCHEMA_GROUP_TYPE,
                    "<xsd:all>",
                    parentPath
                );
            } else {
                throw new JunosException(
                    JunosErrorCode.BAD_SCHEMA_GROUP_TYPE,
                    String.valueOf( modelCompositor ),
                    parentPath
                );
            }

            // Parse the particles of the group
            XSObjectList particles = modelGroup.getParticles();
            for (int i = 0; i < particles.getLength(); i++) {
                XSParticle particle = (XSParticle)particles.item(i);
                SchemaNode part = parseParticle(particle, parentPath + "/" + compositor.getName());
                if (part != null) {
                    parts.add(part);
                }
            }
        }
        catch (JunosException e) {
            // Record issue, but proceed
            annotations = e;
        }

        // Done
        PartList modelGroupList = new PartList( parts, compositor, required, repeatable );
        modelGroupList.setAnnotations(annotations);
        countPart(modelGroupList);
        return modelGroupList;
    }

    /**
     * Applies each annotation in {@code annotations} to {@code part}.
     */
    private void parseAnnotations(XSObjectList annotations, String path, SchemaNode part, boolean isGlobalType) {

        // Parse each annotation
        for (int i = 0; i < annotations.getLength(); i++) {

            // Process
            parseAnnotation((XSAnnotation)annotations.item(i), path, part, isGlobalType);
        }
    }

    /**
     * Parses {@code annotation} and applies its description and appinfo
     * settings to {@code part}.  Failures are recorded on {@code part},
     * or logged when there is no part.
     */
    private void parseAnnotation(XSAnnotation annotation, String path, SchemaNode part, boolean isGlobalType) {
        try {

            String annotationBody = annotation.getAnnotationString();

            // Parse the annotation as an XML document
            InputSource source = new InputSource(new StringReader(annotationBody));
            // Angle brackets are removed so the path can serve as a system identifier in parser
            // diagnostics.
            String systemId = path.replaceAll("[<>]", "");
            source.setSystemId("schemaAnnotation:" + systemId);
            Document document = documentBuilder.parse(source);

            // Scan the child elements of the annotation
            Element root = document.getDocumentElement();
            NodeList children = root.getChildNodes();
            for (int j = 0; j < children.getLength(); j++) {
                Node child = children.item(j);
                if (Node.ELEMENT_NODE == child.getNodeType()) {

                    // Process element
                    Element element = (Element)child;
                    if (SchemaKeywords.DESCRIPTION.equals(element.getLocalName())) {

                        // Add human-readable description
                        String description = XmlHelper.getText( element );
                        if (part != null) {

                            // Record located descriptor
                            part.setDescription(description);
                        }
                    }
                    else if (SchemaKeywords.APPINFO.equals(element.getLocalName())) {

                        parseAppinfo(element, part, isGlobalType);
                    }
                }
            }
        }
        catch (Exception e) {

            // Wrap it
            JunosException wrapped =
                new JunosException(
                    JunosErrorCode.BAD_ANNOTATION,
                    e,
                    path,
                    e
                );

            // Remember it
            if (part != null) {
                part.setAnnotations(wrapped);
            }
            else {
                // Log it
                logger.warn( wrapped.toString( ), wrapped );
            }
        }
    }

    /**
     * Applies the settings found in the {@code appinfo} annotation element to {@code schemaPart}.
     */
    private void parseAppinfo(Element appinfo, SchemaNode schemaPart, boolean isGlobalType) {

        // Process candidate XML child nodes
        NodeList children = appinfo.getChildNodes();
        for (int j = 0; j < children.getLength(); j++) {

            // Recognize xml element tags
            Node child = children.item(j);
            if (Node.ELEMENT_NODE == child.getNodeType()) {

                Element element = (Element)child;
                String name = element.getLocalName();

                if (SchemaKeywords.KEYWORD.equals(name)) {

                    String identifier = XmlHelper.getText( element );
                    // Keywords, identifiers and aliases apply only to repeatable parts, which are
                    // assumed to be named sections.
                    if (schemaPart.isRepeatable()) {

                        SchemaNamedSection repeatSection = (SchemaNamedSection)schemaPart;
                        SchemaNode partContent = repeatSection.applyKeyword(identifier);

                        if (partContent != null) {

                            // Count it
                            countPart(partContent);
                        }

                        // Only keywords read from global type definitions count as schema-provided
                        // flags, and they avoid the bundled fallback list.
                        if (isGlobalType) {
                            hasGlobalTypeAnnotations = true;
                        }
                    }
                } else if (SchemaKeywords.IDENTIFIER.equals(name)) {

                    // Set standard name identifier
                    if (schemaPart.isRepeatable() ) {
                        SchemaNamedSection repeatSection = (SchemaNamedSection)schemaPart;
                        repeatSection.setIdentifier(true);
                    }
                } else if (SchemaKeywords.PATH_REFERENCE.equals(name) || SchemaKeywords.REFERENCE.equals(name)) {

                    // Set path reference identifier
                    schemaPart.setPathReference(XmlHelper.getText( element ));
                } else if (SchemaKeywords.PRODUCTS.equals(name)) {

                    // Product names
                    NameSelection productNames = schemaPart.getOrCreateProducts();
                    collectValues(productNames, schema.getProductNames( ), element, SchemaKeywords.PRODUCT );
                } else if (SchemaKeywords.ACCEPTED_INTERFACES.equals(name)) {

                    // Accepted interface names
                    NameSelection interfaceNames = schemaPart.getOrCreateInterfaceAcceptable();
                    collectValues( interfaceNames, schema.getInterfacePrefixNames( ), element, SchemaKeywords.INTERFACE );
                } else if (SchemaKeywords.EXCLUDED_INTERFACES.equals(name)) {

                    // Excluded interface names
                    NameSelection interfaceExcludeNames = schemaPart.getOrCreateInterfaceExclude();
                    collectValues( interfaceExcludeNames, schema.getInterfacePrefixNames( ), element, SchemaKeywords.INTERFACE );
                } else if (SchemaKeywords.ALIAS.equals(name)) {

                    String alias = XmlHelper.getText( element );
                    if (schemaPart.isRepeatable()) {
                        SchemaNamedSection namedPair = (SchemaNamedSection)schemaPart;
                        // The alias text is read but not passed on; only the flag is set.
                        namedPair.setAlias();
                    }
                }
            }
        }
    }

    /**
     * Collects the non-empty texts of the {@code collectionTag} elements below
     * {@code element} and passes them to {@code collector}.
     *
     * @param collector Receives the collected values
     * @param map Catalog of the known names
     * @param element Parsed XML document representation
     * @param collectionTag Name of the tag containing the collection items
     */
    private static void collectValues(NameSelection collector, NameCatalog map, Element element, String collectionTag) {

        List<String> values = new ArrayList<String>();

        NodeList children = element.getElementsByTagName( collectionTag );
        for (int i = 0; i < children.getLength(); i++) {
            Node childNode = children.item(i);
            String name = XmlHelper.getText(childNode);
            // Empty entries are dropped before the values are matched against the catalog.
            if (StringHelper.isNotEmpty(name)) {
                values.add(name);
            }
        }

        // Set collected values into place
        collector.setValues( values, map );
    }

    /**
     * Reads {@linkplain #GLOBAL_TYPE_FLAG_PATH}, whose lines have the form
     * {@code name: keyword}, and applies each keyword to the global part of that name.
     * Lines naming unknown global parts are skipped.
     */
    private void loadGlobalTypeFlags() {

        String content = null;

        // Read resource content
        try {

            // Read content
            content = ClassResources.readText(getClass(), GLOBAL_TYPE_FLAG_PATH);
        }
        catch (IOException e) {

            // Not something you can recover from...
            throw new IllegalStateException(e);
        }

        String [] flagLines = StringHelper.splitLines(content, true);
        for (String globalTypeEntry : flagLines) {

            // Break out components
            int endName = globalTypeEntry.indexOf(": ");
            // A missing separator, or a separator at position 0 (empty name), is a malformed line
            // and aborts loading; for "routing: keyword" the name ends at index 7.
            if (endName <= 0) {

                throw new IllegalStateException(
                    String.format(
                        "Unable to parse %s: %s",
                        GLOBAL_TYPE_FLAG_PATH,
                        globalTypeEntry
                    )
                );
            }

            String globalTypeName = globalTypeEntry.substring(0, endName);

            // Confirm that the recognized global type exists...
            SchemaNamedSection globalTypePart = null;
            try {
                globalTypePart = schema.getGlobalPart(globalTypeName);
            }
            catch (IllegalArgumentException e) {

                // Unknown global types are skipped
                continue;
            }

            // Apply the keyword following the name
            String keyword = globalTypeEntry.substring(endName + ": ".length());
            globalTypePart.applyKeyword(keyword);
        }
    }

    /**
     * Builds the group global part, made of a {@code <name>} element and a choice
     * of the root configuration sections, and adds a repeatable reference to it
     * to the groups section of the schema root.
     */
    private void addGroupNameElement() {

        // Locate the groups section below the schema root
        SchemaNamedSection groupSection = schema.getContentPart().findChild(SchemaKeywords.GROUPS);
        PartList listNode = null;
        if (groupSection == null) {
            logger.warn("No match for {} found in schema", SchemaKeywords.GROUPS);
        }
        else {
            listNode = (PartList)groupSection.getContentPart();
        }

        // Required invariant
        if (listNode != null) {

            // Assemble a named section
            SchemaNamedSection nameSection = new SchemaNamedSection( SchemaKeywords.NAME, true, false );
            nameSection.setCliIgnore( true );
            nameSection.setDescription("Group name");
            SchemaValue name = new SchemaValue( true, false );
            name.setIdentifier(true);
            nameSection.attachContentPart( name );
            countPart(name);
            countPart(nameSection);

            // The first part of the root content is taken as the list of top-level configuration
            // sections, matching the layout registerRootType relies on.
            PartList schemaOverlay = (PartList)((PartList)schema.getContentPart()).getParts().get(0);

            // Subcollection holds the repeater menu items
            List<SchemaNode> subMenuItems = new ArrayList<SchemaNode>();

            for (SchemaNode section : schemaOverlay.getParts()) {

                // Skip unnamed parts and the groups and inheritance parts
                if (StringHelper.isNotEmpty(section.getName()) && !SchemaKeywords.GROUPS.equals(section.getName()) && !SchemaKeywords.INHERIT_GROUPS.equals(section.getName())) {

                    // Offer each root section as a repeatable reference
                    SchemaNamedSection selectableGroup = new SchemaNamedSection( section.getName(), true, false );
                    selectableGroup.setContentPart(section);
                    PartReference stanzaPointer = new PartReference( selectableGroup, false, true );
                    // Each wrapper section points back to its reference as parent, so the
                    // reference and section form a pair; both are counted.
                    selectableGroup.setParent( stanzaPointer );
                    subMenuItems.add(stanzaPointer);
                    countPart(selectableGroup);
                    countPart(stanzaPointer);
                }
            }

            // A choice of the collected references
            PartList elements = new PartList( subMenuItems, Compositor.CHOICE, false, true );
            countPart(elements);

            // Combine the structure elements into a unifying sequence;
            List<SchemaNode> subNodeItems = Arrays.asList(nameSection, elements);
            PartList composite = new PartList( subNodeItems, Compositor.SEQUENCE, false, true );
            countPart(composite);

            // Register the group global part
            SchemaNamedSection groupGlobalPart = new SchemaNamedSection( SchemaKeywords.GROUP, true, false );
            groupGlobalPart.applyKeyword(SchemaKeywords.GROUP_KEYWORD);
            groupGlobalPart.attachContentPart(composite);
            countPart(groupGlobalPart);
            schema.addGlobalPart(SchemaKeywords.GROUP, groupGlobalPart);

            // Reference to the group global part
            PartReference pathRef =
                new PartReference(
                    SchemaKeywords.GROUP,
                    true,
                    false,
                    SchemaKeywords.TOP + "/" + SchemaKeywords.GROUP
                );
            countPart(pathRef);

            // Repeatable section holding the reference
            SchemaNamedSection repeatable = new SchemaNamedSection( SchemaKeywords.GROUP, false, true );
            // The group repeater is homogeneous and schema level, unlike the root repeaters made
            // non-homogeneous in registerRootType.
            repeatable.setHomogeneous(true);
            repeatable.setSchemaLevel(true);
            repeatable.attachContentPart( pathRef );
            countPart(repeatable);

            // and into another element choice..
            List<SchemaNode> groupItems = Arrays.asList(repeatable);
            PartList groupMembers = new PartList( groupItems, Compositor.CHOICE, false, true );
            listNode.addPart(groupMembers);
            countPart(groupMembers);
        }
    }

    /**
     * Adds an inheritance group to the content of {@code schemaPart} when
     * that content is a sequence.
     */
    private void addInheritanceGroupsOf(SchemaNamedSection schemaPart, String containerPath) {

        // Only sequences receive an inheritance group
        if (schemaPart.getContentPart().isSequence()) {

            PartList asSequence = (PartList)schemaPart.getContentPart();
            addInheritanceGroup(asSequence, containerPath);
        }
    }

    /**
     * Adds a part referencing the groups to inherit from to the first or
     * second child list of {@code schemaPart}, when one qualifies.
     */
    private void addInheritanceGroup(PartList schemaPart, String containerPath) {

        PartList parts = schemaPart;

        // Populate
        PartList groupsSequence = null;

        // Look at the first two children
        if (!parts.getParts().isEmpty()) {

            SchemaNode firstChild = parts.getParts().get(0);

            // The inheritance part goes into the first child when that child is a single-child
            // list, otherwise into the second; with neither, nothing is added.
            if (firstChild.isSingleChild()) {

                groupsSequence = (PartList)parts.getParts().get(0);
            } else if (parts.getParts().size() >= 2) {

                SchemaNode secondChild = parts.getParts().get(1);
                if (secondChild.isSingleChild()) {
                    groupsSequence = (PartList)secondChild;
                }
            }
        }

        if (groupsSequence != null) {

            // Part naming the groups to inherit from
            SchemaNamedSection inheritSection =
                new SchemaNamedSection( SchemaKeywords.INHERIT_GROUPS, false, false );

            inheritSection.setDescription("Groups from which to inherit configuration data");

            inheritSection.setPathReference(SchemaKeywords.GROUPS);

            // Content part
            PartReference inheritRef =
                new PartReference(
                    SchemaKeywords.INHERIT_GROUPS_TYPE,
                    true,
                    false,
                    containerPath + "/" + SchemaKeywords.INHERIT_GROUPS
                );
            inheritSection.attachContentPart(countPart( inheritRef) );
            countPart(inheritSection);

            // The inheritance part is given general priority before it is added to the sequence.
            inheritSection.setPartPriority(Specificity.GENERAL);

            // Insert part
            groupsSequence.addPart(inheritSection);
        }
    }

    /**
     * Locates the global part named {@code partName} and marks the first child
     * of its sequence as schema level, provided that child is a named section.
     * Logs a warning otherwise.
     */
    private void markNamedRequired(String partName) {

        PartList sequence;
        try
        {
            SchemaNamedSection globalSection = schema.getGlobalPart(partName);
            sequence = (PartList)globalSection.getContentPart();
        }
        catch (IllegalArgumentException e)
        {
            sequence = null;
        }

        // Match sequence, then mark its first element
        SchemaNamedSection firstChild = null;

        // Required invariant
        if (sequence != null && !sequence.getParts().isEmpty()) {
            SchemaNode partChild = sequence.getParts().get(0);
            // The first child counts only if it is repeatable; otherwise a warning is logged and
            // nothing is marked.
            if (partChild.isRepeatable()) {
                firstChild = (SchemaNamedSection)partChild;
            }
        }

        // Required invariant
        if (firstChild != null) {
            firstChild.setSchemaLevel( true );
        } else {
            logger.warn( "No match for {}/{} found in schema", partName, SchemaKeywords.NAME );
        }
    }

    /**
     * Increments the {@linkplain #numberOfParts} counter and
     * returns {@code schemaPart}.
     */
    private <P extends SchemaNode> P countPart(P schemaPart) {

        // Track what we're doing
        numberOfParts++;

        // Pass through
        return schemaPart;
    }
}

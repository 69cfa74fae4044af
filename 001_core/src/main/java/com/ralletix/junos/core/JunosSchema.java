package com.ralletix.junos.core;

import com.ralletix.core.ChildEntry;
import com.ralletix.core.ChildChoice;
import com.ralletix.core.ParseResult;
import com.ralletix.core.NameSet;
import com.ralletix.core.ProductInfo;
import com.ralletix.core.ProductInfoException;
import com.ralletix.core.ProgressContext;
import com.ralletix.core.ProgressLock;
import com.ralletix.core.ReadLockable;
import com.ralletix.core.SchemaDefinition;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToOne;
import javax.persistence.PostPersist;
import javax.persistence.PostUpdate;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Transient;

import org.eclipse.core.runtime.IProgressMonitor;
import org.hibernate.annotations.ForeignKey;

@Entity(name="JunosSchema")
public class JunosSchema extends SchemaNamedSection implements ReadLockable
{
   //============================================================================
   // Private members
   //
   /** The full set of global parts */
   private transient Map<String, SchemaNamedSection> globalParts;
   
   /** Schema version */
   private String version;
   
   /** Number of parts defined inside the schema */
   private int numberOfParts;
   
   @OneToOne(fetch=FetchType.EAGER, cascade=CascadeType.ALL)
   @ForeignKey(name="productNames")
   private NameSet productNames;
   
   @OneToOne(fetch=FetchType.EAGER, cascade=CascadeType.ALL)
   @ForeignKey(name="interfacePrefixNames")
   private NameSet interfacePrefixNames;
   
   private String ralletixVersion;
   
   /** Used to drop/store paths to ignore */
   private static transient IgnorePathStore cache;
   private static final transient Object cacheLock = new Object();
   
   @Transient
   private ProgressLock readLock;
   
   //============================================================================
   // Constructors
   //
   JunosSchema()
   {}
   
   
   /**
    * Constructs a new named object.
    * @param name
    * @param version
    */
   JunosSchema(String name, String version)
   {
      // The schema is the root section, so the two flags passed here are false.
      super(name, false, false);
      
      if (version == null) throw new NullPointerException(getClass().getSimpleName() + ": missing version");
      this.version = version; 
      
      // Create also products and interfaces
      productNames = new NameSet(String.format("%s - products", version));
      interfacePrefixNames = new NameSet(String.format("%s - interface-prefixes", version));
      
      // When product info is unavailable, "unknown" is recorded as the version.
      String appVersion;
      try {
         appVersion = ProductInfo.getInstance().getVersion();
      } catch (ProductInfoException e) {
         appVersion = "unknown";
      }
      this.ralletixVersion = appVersion;
   }
   
   //============================================================================
   // Behavior
   //
   @Override
   public boolean isSchema()
   {
      return true;
   }
   
   
   @Override
   public boolean isConfigurable()
   {
      return true;
   }
   
   
   /**
    * Stores a global part under its name, a duplicate name keeps the first
    * part and annotates the new one with an error.
    * @param part       A non-null global element
    */
   void addGlobalPart(String partName, SchemaNamedSection part)
   {
      // Store in the temporary set
      if (globalParts == null) {
         globalParts = new LinkedHashMap<String, SchemaNamedSection>();
      }
      
      // put() followed by a restore keeps the first part under its name; the later duplicate is
      // still parented but carries an error annotation.
      SchemaNamedSection oldValue = globalParts.put(partName, part);
      if (oldValue != null) {
         globalParts.put(partName, oldValue);
         part.setAnnotations(new JunosException(JunosErrorCode.DUPLICATE_GLOBAL_TYPE, partName));
      }
      
      part.setParent(this);
   }
   
   
   void dropGlobalPart(String partName)
   {
      if (globalParts == null) {
         // This fails once visit() has discarded the global parts.
         throw new IllegalStateException("JunosSchema.dropGlobalPart(): Global parts not available");
      }
      
      SchemaNode oldValue = globalParts.remove(partName);
      if (oldValue == null) {
         throw new IllegalArgumentException("Unknown global type - \"" + partName + "\""); 
      }
   }
   
   
   /**
    * Get the global part with partName.
    * @param partName    The name of a global element (UTF8)
    * @return              The corresponding part
    */
   SchemaNamedSection getGlobalPart(String partName)
   {
      if (globalParts == null) {
         throw new IllegalStateException("JunosSchema.getGlobalPart(): All part references should have been resolved");
      }
      
      SchemaNamedSection part = globalParts.get(partName);
      if (part == null) 
         throw new IllegalArgumentException("Unknown global type - \"" + partName +  "\"");
      return part;
   }
   
   
   
   @Override
   protected void visit(SchemaPartHolder holder, IProgressMonitor monitor)
   {
      super.visit(holder, monitor);
      
      //
      // Visit every global part, then discard the set of global parts.
      //
      for (SchemaNamedSection part : globalParts.values()) {
         part.visit(holder, monitor);
         
      }
      globalParts = null;
   }

   
   public void addDeclaration(ChildChoice declarations, ProgressContext progress)
   {
      final ChildEntry declaration = declarations.createDeclaration(progress);
      List<ChildEntry> declarationArray = Collections.singletonList(declaration);
      getContentPart().filterChildren(declarationArray, declarations, progress);
   }
   
   
   // Do not allow filtering 
   @Override
   List<ChildEntry> filterChildren(List<ChildEntry> filteredArray, 
                                             ChildChoice declarations, ProgressContext progress)
   {
      // The schema root rejects filtering; declarations go through addDeclaration(), which filters
      // on the content part.
      throw new IllegalStateException(String.format("addDeclarationPaths() shouldn't be called for: %s", this));
   }

   
   @Override
   public JunosSchema getSchema()
   {
      return this;
   }
   
   
   /**  
    * @return Returns the version.
    */
   public String getVersion()
   {
      return version;
   }


   /**
    * @return Returns the product names.
    */
   NameSet getProductNames()
   {
      return productNames;
   }


   /**
    * @return Returns the interface prefix names.
    */
   NameSet getInterfacePrefixNames()
   {
      return interfacePrefixNames;
   }


   public IgnorePathStore getCache()
   {
      synchronized (cacheLock) {
         return cache;
      }
   }
   
   
   /**
    * Creates and loads the shared ignore paths store if it doesn't exist yet.
    */
   void initCache()
   {
      synchronized (cacheLock) {
         // Only the first call creates and loads the store; later calls, from any schema, reuse
         // it.
         if (cache == null) {
            cache = new IgnorePathStore();
            cache.load();
         }
      }
   }


   /**
    * @return Returns the numberOfParts.
    */
   public int getNumberOfParts()
   {
      return numberOfParts;
   }


   /**
    * @param numberOfParts The numberOfParts to set.
    */
   void setNumberOfParts(int numberOfParts)
   {
      checkModifiable();
      
      this.numberOfParts = numberOfParts;
   }


   /**
    * The schema forms the root of a path, it is not added to the path
    * @see SchemaNamedSection#appendPath(StringBuilder)
    */
   @Override
   protected void appendPath(StringBuilder path)
   {
   }
   
   
   /**
    * Two parts are the same, if they are both a schema for the matter.
    */
   @Override
   public boolean isSamePart(SchemaDefinition otherPart)
   {
      return otherPart.isSchema();
   }
   
   
   @Override
   public boolean allowsIdentifierMatch()
   {
      return true;
   }
   
   @Override
   public String getDescriptionText()
   {
      return "JunosSchema (" + getVersion() + ")";
   }
   
   
   @Override
   protected Match matchPart(Parameter head, ParameterCursor parseMatch)
   {
      return getContentPart().matchPart(head, parseMatch);
   }

   
   @Override
   protected void completeFromLast(SchemaNamedSection part,
                                                     List<CompletionEntry> folders,
                                                     List<SchemaNamedSection> folderParts,
                                                     List<SchemaNode> followedParts,
                                                     boolean useDescendants,
                                                     ParseResult<JunosConfigurationPart> excludeNodes,
                                                     int widthSum,
                                                     Parameter completionName,
                                                     int includeTokenFlags)
   {
   }
   
   
   //============================================================================
   // Hibernate handling
   //
   @PrePersist
   private void onPrePersist()
   {
      getLogger().debug("PrePersist: {}", getVersion());
   }
   
   @PostPersist
   private void onPostPersist()
   {
      getLogger().debug("PostPersist: {}", getVersion());
   }

   @PreUpdate      
   private void onPreUpdate()      
   {         
      getLogger().debug("PreUpdate: {}", getVersion());
   }

   @PostUpdate      
   private void onPostUpdate()      
   {
      getLogger().debug("PostUpdate: {}", getVersion());
   }
   
   
   public ProgressLock getReadLock()
   {
      return readLock;
   }


   public void setReadLock(ProgressLock readLock)
   {
      this.readLock = readLock;
      if (getChildren() != null) {
         for (ChildEntry part : getChildren()) {
            part.setReadLock(readLock);
         }
      }
   }


   public static void resetIgnorePaths() 
   {
      synchronized (cacheLock) {
         // When no store exists yet, a temporary empty one is saved, which empties the file
         // without creating the shared store.
         IgnorePathStore store = cache;
         if (store == null) store = new IgnorePathStore();
         store.reset();
         store.save();
      }
   }
}

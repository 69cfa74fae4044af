/*
 * Provides a hidden leaf schema node that accepts any input. Matching always succeeds and never
 * resolves into configuration children or named sections. It contributes nothing to descendant or
 * reference collection. During completion it adds a single placeholder entry, guarded against
 * endless recursion through non-repeatable nodes.
 */
package com.ralletix.junos.core;

import com.ralletix.core.ParseResult;
import com.ralletix.core.StringUtil;

import java.util.List;

import javax.persistence.Entity;

/**
 * Schema part that accepts any content.
 */
@Entity(name="JunosSchemaAny")
public class JunosSchemaAny extends LeafSchemaNode
{
   //===========================================================================
   // Constructors
   //
   JunosSchemaAny()
   {
      super();
   }
   
   
   JunosSchemaAny(boolean choice, boolean optional)
   {
      // The node gets a null first argument, so only the choice and optional flags come from the
      // caller.
      super(null, choice, optional);
   }

   
   @Override
   protected String getTypeName()
   {
      return "Any";
   }
   
   
   @Override
   public boolean isHidden()
   {
      return true;
   }
   
   
   /**
    * Any input matches this part.
    */
   @Override
   protected Match matchPart(Parameter head, ParameterCursor parseMatch)
   {
      // The head and cursor are not inspected, so every parameter produces a match on this node.
      return new Match(this);
   }

   
   @Override
   protected JunosConfigurationPart matchChild(ConfigurationStatement head, List<JunosConfigurationPart> excludeParts, 
                                          boolean useDescendants, boolean matchIdentifiers)
   {
      // No configuration statement ever resolves to a child beneath this node.
      return null;
   }

   
   @Override
   protected SchemaNamedSection findChild(String name)
   {
      // Name lookups below this node always fail.
      return null;
   }


   /**
    * @see LeafSchemaNode#completeParts
    */
   @Override
   protected boolean completeParts(SchemaNamedSection part, List<CompletionEntry> folders,
                                                 List<SchemaNamedSection> folderParts,
                                                 List<SchemaNode> followedParts,
                                                 boolean useDescendants,
                                                 ParseResult<JunosConfigurationPart> excludeNodes,
                                                 Parameter completionName,
                                                 int widthSum,
                                                 boolean flagsAndContent)
   {
      //
      // Prevent infinite recursion for this node
      // 
      if ((isRepeatable() == false) && followedParts.contains(this)) {
         // A non-repeatable node already on the followed path returns here without adding another
         // placeholder, which stops completion from cycling back into it.
         return true;
      }
      
      //
      // Create a completion item and add it to list of folders 
      //
      ParseContext folderMarker = getCompletionMarker(followedParts, this, excludeNodes, useDescendants);
      CompletionEntry 
      folder = createPlaceholder(part, folderParts, folderMarker);
      folder.setIconName("BLACK_DOT_EMPTY");
      
      // The node's own description wins; otherwise the enclosing part's description labels the
      // placeholder.
      if (StringUtil.isNotEmpty(getDescription())) {
         folder.setDescription(getDescription());
      }
      else {
         folder.setDescription(part.getDescription());
      }
      folder.setDescriber(folderMarker);
      
      folders.add(folder);
      
      addCompletions(part, folders, folderParts, excludeNodes, completionName, folderMarker);
      
      return false;
   }
   
   
   /**
    * Nothing is added, so this node has no descendants to visit.
    */
   @Override
   protected void collectDescendants(List<SchemaNode> descendants)
   {
   }
   
   
   @Override
   protected void collectReferences(List<SchemaNode> references)
   {
   }
}

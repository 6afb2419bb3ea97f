package com.tridium.ddfIp.ui;

import com.tridium.ddfIp.comm.BDdfIpAdapter;
import com.tridium.ddfIp.comm.BDdfIpCommunicator;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.list.BList;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BDdfIpAdapterEditor
   extends BWbFieldEditor
{
	/*-
	class BDdfIpAdapterEditor 
	{
	} 
	-*/

	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

	//////////////////////////////////////////////////////////////////
	// Type
	//////////////////////////////////////////////////////////////////
	
	/**
	 * Get the {@code Type} for this object's subclasses.
	 */
	public  Type getType() { return TYPE; }

	static Class editorClass;

	/**
	 * This type.
	 */
	public static final Type TYPE = Sys.loadType(editorClass == null ? (editorClass = loadClass("[Lcom.tridium.ddfIp.ui.BDdfIpAdapterEditor;", false)) : editorClass);

	//////////////////////////////////////////////////////////////////
	// Lexicon 
	//////////////////////////////////////////////////////////////////
	
	public static final Lexicon LEX = Lexicon.make(editorClass);
	
	public static final String IP_ADAPTER_KEY           = "Adapter";
	public static final String IP_ADAPTER_TEXT          = LEX.getText(IP_ADAPTER_KEY);
				
	public static final String DEFAULT_LOCAL_HOST_KEY  = "DefaultLocalHost";
	public static final String DEFAULT_LOCAL_HOST_TEXT = "[*** "+LEX.getText(DEFAULT_LOCAL_HOST_KEY)+" ***]";

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

///////////////////////////////////////////////////////////////////
// Methods
//////////////////////////////////////////////////////////////////
	
	 public BDdfIpAdapterEditor() {}
	 
	/** 
	 * Load the value of the object into the
	 *  widgits to be viewed and edited..
	 */
	protected void doLoadValue(BObject inObj, Context cx) throws Exception
	{
		ipAdapter = (BDdfIpAdapter) inObj;
		layoutUi();
	}
	
	protected BObject doSaveValue(BObject inObj, Context cx) throws CannotSaveException, Exception
	{
		BDdfIpAdapter retVal = (BDdfIpAdapter) inObj;
		
		int index = adapterDropDown.getList().getSelectedIndex();
		if (index < 0) 
		{
			//This is the case of a description only adapter 
			retVal.becomeDescriptionOnlyAdapter(adapterDropDown.getText());
		}
		else if (index == 0)
		{
			//This is the case of the default local host adapter 
			retVal.becomeDefaultLocalHostAdapter();
		}
		else   
		{
			AdapterDropDownListItem selectedItem = (AdapterDropDownListItem) adapterDropDown.getList().getSelectedItem();
			retVal.setDescription(selectedItem.description);
			retVal.setAdapterId(selectedItem.adapterId);
			retVal.setIpAddress(selectedItem.ipAddress);
		}
		return retVal;
	}
		
	protected BTextDropDown makeAdapterDropDown()
	{
		BTextField    dropLabel      = new BTextField();
		BList         dropList       = new BList();
		BTextDropDown retVal         = new BTextDropDown();
		BTextField    eText          = null;
		BDdfIpAdapter adapters[] 	 = null;
		int		      numAdapters = 0;
		int           maxCharWidth   = DEFAULT_LOCAL_HOST_TEXT.length();
		boolean       isEditable     = true;
		
		// Set the list with a default value, in the case that no adapters...
		AdapterDropDownListItem  defaultListItem = 
		    new AdapterDropDownListItem( DEFAULT_LOCAL_HOST_TEXT, "", "");
		dropList.addItem(defaultListItem);
		dropList.setSelectedItem(defaultListItem);
		

		BVector hostAdapters = getIpCommunicator().refreshHostIpAdapters();
		adapters    = (BDdfIpAdapter[]) hostAdapters.getChildren(BDdfIpAdapter.class); 
		numAdapters = adapters.length;
		
		// refresh the drop down list
		for (int i = 0; i < numAdapters; i++) 
		{
			AdapterDropDownListItem listItem = 
				new AdapterDropDownListItem(
				                adapters[i].getDescription(),
				                adapters[i].getAdapterId(), 
				                adapters[i].getIpAddress()
				               );
		    
		    // Add the item to the list
		    dropList.addItem(listItem);
		    
			// Select whichever item is the current active adapter.
			if ( ipAdapter.getDescription().equals(listItem.description) && 
			     ipAdapter.getAdapterId().equals(listItem.adapterId)    &&
			     ipAdapter.getIpAddress().equals(listItem.ipAddress)
			   )
			{
				dropList.setSelectedItem(listItem);
			}
			
			if (listItem.toString().length() > maxCharWidth)
			{
				maxCharWidth = listItem.toString().length();
			}
		}
		
		if (ipAdapter.isDescriptionOnlyAdapter())
		{
			dropLabel.setText(ipAdapter.getDescription());
			dropList.setSelectedIndex(-1);
			// make sure that the size of the drop down list matches the
			// the size of the description of the invalid adapter.
			if (ipAdapter.getDescription().length() > maxCharWidth)
			{
				maxCharWidth = ipAdapter.getDescription().length();
			}
		}
		else
		{
			dropLabel.setText(dropList.getSelectedItem().toString()); 
		}
		
		// rebuild the drop down 
		for (int i = 0; i < dropList.getItemCount(); i++) 
		{
            retVal.getList().addItem(dropList.getItem(i));
        }
		
        retVal.setText(dropLabel.getText());
		
		// We are allowing all cases of adapters to be shown to the 
		// user within the drop list.  So no ever neds to be able 
		// to type anything other than the default Local host card.
		eText = (BTextField) retVal.getEditor();
		
		if ( numAdapters == 0 ) isEditable = true;
		else isEditable = false;
		
		eText.setEditable( isEditable );

		maxCharWidth += 5;
		if ( maxCharWidth > 50 ) maxCharWidth = 50;
		retVal.getEditor().setVisibleColumns( maxCharWidth );
		
		return retVal;
	}
		
	protected void layoutUi()
	{
		this.setContent(adapterDropDown = makeAdapterDropDown());
		linkTo(adapterDropDown,BTextDropDown.valueModified,BWbEditor.setModified);
	}
		
	/**
	 * Gets the BDdfIpCommunicator that this object
	 * is attached to.
	 * 
	 * @return The IpCommunicator that this object is attached to.
	 */
	protected BDdfIpCommunicator getIpCommunicator() 
	{
		BComplex aComp = ipAdapter;
		
		while ((!(aComp instanceof BDdfIpCommunicator)) && (aComp != null))
			aComp = aComp.getParent();
		
		return (BDdfIpCommunicator)aComp;
	}

	/**
	 * Loads the named class; unless keepArrayType is set, the component
	 * type of the named array class is returned.
	 */
	static Class loadClass(String className, boolean keepArrayType)
	{
		try
		{
			Class c = Class.forName(className);
			if (!keepArrayType)
			{
				c = c.getComponentType();
			}
			return c;
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
///////////////////////////////////////////////////////////////////
// Members
///////////////////////////////////////////////////////////////////
	
	/**The object we are editing.  Knowledge of this object is 
	 * needed in order to use udp communications refresh the 
	 * host adapter list within a ddfIpCommunicator.*/
	protected BDdfIpAdapter   ipAdapter;

	/**The text drop down selector for the ipAdapter card.*/
	protected BTextDropDown   adapterDropDown;

////////////////////////////////////////////////////////////////////
// class AdapterDropDownListItem
////////////////////////////////////////////////////////////////////
	
	/**
	 * The AdapterDropDownListItem class is used as an container
	 * for the display of the ListItems in the TextDropDown which
	 * holds the Ip Adapters for a multi Homed machine.
	 */
	public static class AdapterDropDownListItem
	{
		public String toString()
		{
			return description;
		}

		final public String description;
		final public String adapterId;
		final public String ipAddress;

		AdapterDropDownListItem(String strDescription, String strAdapterId, String strIpAddress)
		{
			description = strDescription;
			adapterId = strAdapterId;
			ipAddress = strIpAddress;
		}
	}
}

package com.rennovio.jciFxDriverAppliance.ui;

import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.nre.util.Array;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.util.Lexicon;

/**
 * BJciLibraryEditor is a Dialog for viewing and editing a Jci graphic library file.
 *
 */
public class BJciLibraryEditor extends BDialog
{

	/**
	 * The inner class DeletePoint handles deleting a point
	 *
	 */
	class DeletePoint 
	extends Command
	{
		DeletePoint(BWidget owner)
		{
			// Shares its label key with DeleteGraphic, so both buttons show the same text.
			super(owner,lex.getText("libraryEditor.buttonDelete"));
		}
		
		//Invoke the delete point method
		public CommandArtifact doInvoke() throws Exception
		{
			return doDeletePoint();
		}
	}


	/**
	 * The inner class Cancel handles cancelling the library editing
	 *
	 */
	class Cancel 
	extends Command
	{
		Cancel(BWidget owner)
		{
			// Shares its label key with CancelGraphic, so both buttons show the same text.
			super(owner,lex.getText("libraryEditor.buttonCancel"));
		}
		
		//Invoke the cancel method
		public CommandArtifact doInvoke() throws Exception
		{
			return doCancel();
		}
	}

	
	/**
	 * The inner class Save saves the point changes
	 *
	 */
	class Save 
	extends Command
	{
		Save(BWidget owner)
		{
			// Save, SaveFileCommand and SaveGraphic all use this label key, so their buttons read
			// alike.
			super(owner,lex.getText("libraryEditor.buttonSave"));
		}
		
		//Invoke the save method
		public CommandArtifact doInvoke() throws Exception
		{
			return doSave(null);
		}
	}


	
	/**
	 * The inner class SaveFileCommand handles saving the library to the file named in the
	 * file field, or to a file chosen by the user when that field is empty
	 *
	 */
	class SaveFileCommand 
	extends Command
	{
		SaveFileCommand(BWidget owner)
		{
			super(owner,lex.getText("libraryEditor.buttonSave"));
		}
		
		//Invoke the save file method and save the library file
		public CommandArtifact doInvoke() throws Exception
		{
			// err ends up true only when validateFileExtension accepts the name, and only then is
			// the library written.
			boolean err = false;
			String filename = null;
			//get the name of the library file
			if(localLibraryFileEdit.getText() != null && localLibraryFileEdit.getText().length() > 0)
			{
				// The field's text is used when non-empty; the user is asked for a name only when
				// the field is null or empty.
				filename = localLibraryFileEdit.getText();		
			}
			else
			{
				// If no name comes back, the extension check is skipped and the not-saved message
				// is shown.
				filename = getFileNameToSave();

			}
			
			//validate the file extension
			if(filename != null) 
				err = validateFileExtension(filename,false,getOwner(),lex.getText("libraryEditor.needXMLtoSave"));
			
			//the file name has a valid extension
			if(filename != null && filename.length() > 0 && err)
				updateLibraryInfo(filename);
			else
			{
				//no valid file name, then inform user
				BDialog.message(getOwner(),lex.getText("libraryEditor.libraryFileNotSaved"));
			}
				
			return null;
		}
		
	}
	
	/**
	 * The inner class NewFileCommand handles saving the graphic library data to a new file
	 *
	 */
	class NewFileCommand 
	extends Command
	{
		NewFileCommand(BWidget widget)
		{
			super(widget,lex.getText("libraryEditor.buttonSaveAs"));
		}
				
		//Invoke the save as button
		public CommandArtifact doInvoke() 
		{
			boolean err = false;
			// Save As always asks for a name and ignores the file field.
			String filename = getFileNameToSave();
			if(filename != null)
				err = validateFileExtension(filename,false,getOwner(),lex.getText("libraryEditor.needXMLtoSave"));
			
			// A null or empty name, or one the extension check rejects, ends with the not-saved
			// message and nothing is written.
			if(filename != null && filename.length() > 0 && err)
				updateLibraryInfo(filename);
			else
			{
				//no valid file name, so tell the user
				BDialog.message(getOwner(),lex.getText("libraryEditor.libraryFileNotSaved"));
			}
					
			return null;
		}
		
	}


	/**
	 * The inner class NewGraphic handles adding a new library graphic
	 *
	 */
	class NewGraphic 
	extends Command
	{
		NewGraphic(BWidget owner)
		{
			super(owner,lex.getText("libraryEditor.buttonNew"));
		}
		
		//invoke the new graphic method
		public CommandArtifact doInvoke() throws Exception
		{
			return doNewGraphic();
		}
	}

	/**
	 * The inner class DeleteGraphic handles deleting a library graphic
	 *
	 */
	class DeleteGraphic 
	extends Command
	{
		DeleteGraphic(BWidget owner)
		{
			super(owner,lex.getText("libraryEditor.buttonDelete"));
		}
		
		//invoke the delete graphic method
		public CommandArtifact doInvoke() throws Exception
		{
			return doDeleteGraphic();
		}
	}

	/**
	 * The inner class CancelGraphic cancels the graphic library changes
	 *
	 */
	class CancelGraphic 
	extends Command
	{
		CancelGraphic(BWidget owner)
		{
			super(owner,lex.getText("libraryEditor.buttonCancel"));
		}
		
		//invoke the cancel graphic method
		public CommandArtifact doInvoke() throws Exception
		{
			return doCancelGraphic();
		}
	}

	/**
	 * The inner class SaveGraphic saves the library graphic changes
	 *
	 */
	class SaveGraphic 
	extends Command
	{
		SaveGraphic(BWidget owner)
		{
			super(owner,lex.getText("libraryEditor.buttonSave"));
		}
		
		//invoke the save graphic method
		public CommandArtifact doInvoke() throws Exception
		{
			return doSaveGraphic(null);
		}
	}

	//inner class TableModel used to associate the FX/FEC graphic data 
	//with the table control, one library graphic per row
	//column names are retrieved from the lexicon    
	class FXFECGraphicTableModel 
	extends TableModel
	{
		FXFECGraphicTableModel()
		{
		}
		
		//return whether column is sortable
		public boolean isColumnSortable(int col)
		{
			// Sorting stays off because the row passed to getValueAt is used as a list index, so a
			// sorted view would show values from the wrong graphic.
			return false;
		}
	
		//return the number of graphic rows
		public int getRowCount()
		{
			return fxfecgraphicrows.size();
		}

		//define the number of table columns
		public int getColumnCount()
		{
			return FXFECGRAPHICTABLELENGTH;
		}
		
		//return the column names
		public String getColumnName(int col)
		{
			// The condition and associated-graphic headers repeat for each file, so several
			// columns share one lexicon key and show the same header text; only the file name
			// columns differ. Indexes outside 0 to 32 give "???".
			switch (col)
			{
				case GRAPHICFILEDESCRIPTORINDEX:
					return lex.getText("libraryEditor.graphicfiledesccol");
				case GRAPHICDESCRIPTIONINDEX:
					return lex.getText("libraryEditor.desccol");
				case GRAPHICTYPEINDEX:
					return lex.getText("libraryEditor.graphictypecol");
				case FILE1NAMEINDEX:
					return lex.getText("libraryEditor.filename1col");
				case FILE1CONDITION1TESTINDEX:
					return lex.getText("libraryEditor.filecond1col");
				case FILE1CONDITION2TESTINDEX:
					return lex.getText("libraryEditor.filecond2col");
				case FILE1EXPORTTAGINDEX:
					return lex.getText("libraryEditor.fileexportcol");
				case FILE1ASSOGRAPHIC1COND1INDEX:
					return lex.getText("libraryEditor.fileassocfilecond1col");
				case FILE1ASSOGRAPHIC1COND2INDEX:
					return lex.getText("libraryEditor.fileassocfilecond2col");
				case FILE1ASSOGRAPHIC1FILENAMEINDEX:
					return lex.getText("libraryEditor.assocfile1namecol");
				case FILE1ASSOGRAPHIC2COND1INDEX:
					return lex.getText("libraryEditor.fileassocfilecond1col");
				case FILE1ASSOGRAPHIC2COND2INDEX:
					return lex.getText("libraryEditor.fileassocfilecond2col");
				case FILE1ASSOGRAPHIC2FILENAMEINDEX:
					return lex.getText("libraryEditor.assocfile2namecol");
				case FILE2NAMEINDEX:
					return lex.getText("libraryEditor.filename2col");
				case FILE2CONDITION1TESTINDEX:
					return lex.getText("libraryEditor.filecond1col");
				case FILE2CONDITION2TESTINDEX:
					return lex.getText("libraryEditor.filecond2col");
				case FILE2EXPORTTAGINDEX:
					return lex.getText("libraryEditor.fileexportcol");
				case FILE2ASSOGRAPHIC1COND1INDEX:
					return lex.getText("libraryEditor.fileassocfilecond1col");
				case FILE2ASSOGRAPHIC1COND2INDEX:
					return lex.getText("libraryEditor.fileassocfilecond2col");
				case FILE2ASSOGRAPHIC1FILENAMEINDEX:
					return lex.getText("libraryEditor.assocfile1namecol");
				case FILE2ASSOGRAPHIC2COND1INDEX:
					return lex.getText("libraryEditor.fileassocfilecond1col");
				case FILE2ASSOGRAPHIC2COND2INDEX:
					return lex.getText("libraryEditor.fileassocfilecond2col");
				case FILE2ASSOGRAPHIC2FILENAMEINDEX:
					return lex.getText("libraryEditor.assocfile2namecol");
				case FILE3NAMEINDEX:
					return lex.getText("libraryEditor.filename3col");
				case FILE3CONDITION1TESTINDEX:
					return lex.getText("libraryEditor.filecond1col");
				case FILE3CONDITION2TESTINDEX:
					return lex.getText("libraryEditor.filecond2col");
				case FILE3EXPORTTAGINDEX:
					return lex.getText("libraryEditor.fileexportcol");
				case FILE3ASSOGRAPHIC1COND1INDEX:
					return lex.getText("libraryEditor.fileassocfilecond1col");
				case FILE3ASSOGRAPHIC1COND2INDEX:
					return lex.getText("libraryEditor.fileassocfilecond2col");
				case FILE3ASSOGRAPHIC1FILENAMEINDEX:
					return lex.getText("libraryEditor.assocfile1namecol");
				case FILE3ASSOGRAPHIC2COND1INDEX:
					return lex.getText("libraryEditor.fileassocfilecond1col");
				case FILE3ASSOGRAPHIC2COND2INDEX:
					return lex.getText("libraryEditor.fileassocfilecond2col");
				case FILE3ASSOGRAPHIC2FILENAMEINDEX:
					return lex.getText("libraryEditor.assocfile2namecol");
				default:
					return "???";
			}
				
		}
    
		//return the actual value for a single cell, taken from the library graphic of that row
		public Object getValueAt(int row, int col)
		{
			String retval = "N/A";
			// "N/A" is returned only when the list is empty; otherwise row is used as an index
			// with no bounds check. A column outside the switch gives "???".
			if(fxfecgraphicrows.size() > 0)
			{
				BJciLibraryGraphicInfo temp = (BJciLibraryGraphicInfo)fxfecgraphicrows.get(row);
				switch (col)
				{
					case GRAPHICFILEDESCRIPTORINDEX:
						return temp.getGraphicFileDescriptor();
					case GRAPHICDESCRIPTIONINDEX:
						return temp.getGraphicDescription();
					case GRAPHICTYPEINDEX:
						return temp.getGraphicType();
					case FILE1NAMEINDEX:
						return temp.getFile1Name();
					case FILE1CONDITION1TESTINDEX:
						return temp.getFile1condition1Test();
					case FILE1CONDITION2TESTINDEX:
						return temp.getFile1condition2Test();
					case FILE1EXPORTTAGINDEX:
						// The export tag is a boolean shown as "true" or "false"; in the FX/FEC
						// table the renderer draws the check icon instead of this text.
						return String.valueOf(temp.getFile1exportTag());
					case FILE1ASSOGRAPHIC1COND1INDEX:
						return temp.getFile1AssoGraphic1Cond1();
					case FILE1ASSOGRAPHIC1COND2INDEX:
						return temp.getFile1AssoGraphic1Cond2();
					case FILE1ASSOGRAPHIC1FILENAMEINDEX:
						return temp.getFile1AssoGraphic1FileName();
					case FILE1ASSOGRAPHIC2COND1INDEX:
						return temp.getFile1AssoGraphic2Cond1();
					case FILE1ASSOGRAPHIC2COND2INDEX:
						return temp.getFile1AssoGraphic2Cond2();
					case FILE1ASSOGRAPHIC2FILENAMEINDEX:
						return temp.getFile1AssoGraphic2FileName();
					case FILE2NAMEINDEX:
						return temp.getFile2Name();
					case FILE2CONDITION1TESTINDEX:
						return temp.getFile2condition1Test();
					case FILE2CONDITION2TESTINDEX:
						return temp.getFile2condition2Test();
					case FILE2EXPORTTAGINDEX:
						return String.valueOf(temp.getFile2exportTag());
					case FILE2ASSOGRAPHIC1COND1INDEX:
						return temp.getFile2AssoGraphic1Cond1();
					case FILE2ASSOGRAPHIC1COND2INDEX:
						return temp.getFile2AssoGraphic1Cond2();
					case FILE2ASSOGRAPHIC1FILENAMEINDEX:
						return temp.getFile2AssoGraphic1FileName();
					case FILE2ASSOGRAPHIC2COND1INDEX:
						return temp.getFile2AssoGraphic2Cond1();
					case FILE2ASSOGRAPHIC2COND2INDEX:
						return temp.getFile2AssoGraphic2Cond2();
					case FILE2ASSOGRAPHIC2FILENAMEINDEX:
						return temp.getFile2AssoGraphic2FileName();
					case FILE3NAMEINDEX:
						return temp.getFile3Name();
					case FILE3CONDITION1TESTINDEX:
						return temp.getFile3condition1Test();
					case FILE3CONDITION2TESTINDEX:
						return temp.getFile3condition2Test();
					case FILE3EXPORTTAGINDEX:
						return String.valueOf(temp.getFile3exportTag());
					case FILE3ASSOGRAPHIC1COND1INDEX:
						return temp.getFile3AssoGraphic1Cond1();
					case FILE3ASSOGRAPHIC1COND2INDEX:
						return temp.getFile3AssoGraphic1Cond2();
					case FILE3ASSOGRAPHIC1FILENAMEINDEX:
						return temp.getFile3AssoGraphic1FileName();
					case FILE3ASSOGRAPHIC2COND1INDEX:
						return temp.getFile3AssoGraphic2Cond1();
					case FILE3ASSOGRAPHIC2COND2INDEX:
						return temp.getFile3AssoGraphic2Cond2();
					case FILE3ASSOGRAPHIC2FILENAMEINDEX:
						return temp.getFile3AssoGraphic2FileName();
					default:
						return "???";
				}
			}
			else return retval;
			
		}
		    
	}

	//inner class TableModel used to associate the WT4000 graphic data 
	//with the table control, one library graphic per row
	//column names are retrieved from the lexicon    
	class FXWT4000GraphicTableModel 
	extends TableModel
	{
		FXWT4000GraphicTableModel()
		{
		}
		
		//determine whether a column can be sorted
		public boolean isColumnSortable(int col)
		{
			return false;
		}
				
		//return the number of graphic rows
		public int getRowCount()
		{
			return WT4000graphicrows.size();
		}

		//define the number of table columns
		public int getColumnCount()
		{
			return FXWT4000GRAPHICTABLELENGTH;
		}
		
		//return the column names
		public String getColumnName(int col)
		{
			// Same headers as the FX/FEC model for columns 0 to 32, plus the sub-device columns 33
			// to 41.
			switch (col)
			{
				case GRAPHICFILEDESCRIPTORINDEX:
					return lex.getText("libraryEditor.graphicfiledesccol");
				case GRAPHICDESCRIPTIONINDEX:
					return lex.getText("libraryEditor.desccol");
				case GRAPHICTYPEINDEX:
					return lex.getText("libraryEditor.graphictypecol");
				case FILE1NAMEINDEX:
					return lex.getText("libraryEditor.filename1col");
				case FILE1CONDITION1TESTINDEX:
					return lex.getText("libraryEditor.filecond1col");
				case FILE1CONDITION2TESTINDEX:
					return lex.getText("libraryEditor.filecond2col");
				case FILE1EXPORTTAGINDEX:
					return lex.getText("libraryEditor.fileexportcol");
				case FILE1ASSOGRAPHIC1COND1INDEX:
					return lex.getText("libraryEditor.fileassocfilecond1col");
				case FILE1ASSOGRAPHIC1COND2INDEX:
					return lex.getText("libraryEditor.fileassocfilecond2col");
				case FILE1ASSOGRAPHIC1FILENAMEINDEX:
					return lex.getText("libraryEditor.assocfile1namecol");
				case FILE1ASSOGRAPHIC2COND1INDEX:
					return lex.getText("libraryEditor.fileassocfilecond1col");
				case FILE1ASSOGRAPHIC2COND2INDEX:
					return lex.getText("libraryEditor.fileassocfilecond2col");
				case FILE1ASSOGRAPHIC2FILENAMEINDEX:
					return lex.getText("libraryEditor.assocfile2namecol");
				case FILE2NAMEINDEX:
					return lex.getText("libraryEditor.filename2col");
				case FILE2CONDITION1TESTINDEX:
					return lex.getText("libraryEditor.filecond1col");
				case FILE2CONDITION2TESTINDEX:
					return lex.getText("libraryEditor.filecond2col");
				case FILE2EXPORTTAGINDEX:
					return lex.getText("libraryEditor.fileexportcol");
				case FILE2ASSOGRAPHIC1COND1INDEX:
					return lex.getText("libraryEditor.fileassocfilecond1col");
				case FILE2ASSOGRAPHIC1COND2INDEX:
					return lex.getText("libraryEditor.fileassocfilecond2col");
				case FILE2ASSOGRAPHIC1FILENAMEINDEX:
					return lex.getText("libraryEditor.assocfile1namecol");
				case FILE2ASSOGRAPHIC2COND1INDEX:
					return lex.getText("libraryEditor.fileassocfilecond1col");
				case FILE2ASSOGRAPHIC2COND2INDEX:
					return lex.getText("libraryEditor.fileassocfilecond2col");
				case FILE2ASSOGRAPHIC2FILENAMEINDEX:
					return lex.getText("libraryEditor.assocfile2namecol");
				case FILE3NAMEINDEX:
					return lex.getText("libraryEditor.filename3col");
				case FILE3CONDITION1TESTINDEX:
					return lex.getText("libraryEditor.filecond1col");
				case FILE3CONDITION2TESTINDEX:
					return lex.getText("libraryEditor.filecond2col");
				case FILE3EXPORTTAGINDEX:
					return lex.getText("libraryEditor.fileexportcol");
				case FILE3ASSOGRAPHIC1COND1INDEX:
					return lex.getText("libraryEditor.fileassocfilecond1col");
				case FILE3ASSOGRAPHIC1COND2INDEX:
					return lex.getText("libraryEditor.fileassocfilecond2col");
				case FILE3ASSOGRAPHIC1FILENAMEINDEX:
					return lex.getText("libraryEditor.assocfile1namecol");
				case FILE3ASSOGRAPHIC2COND1INDEX:
					return lex.getText("libraryEditor.fileassocfilecond1col");
				case FILE3ASSOGRAPHIC2COND2INDEX:
					return lex.getText("libraryEditor.fileassocfilecond2col");
				case FILE3ASSOGRAPHIC2FILENAMEINDEX:
					return lex.getText("libraryEditor.assocfile2namecol");
				case FILE1SUBDEVICEGRAPHICINDEX:
					return lex.getText("libraryEditor.subdevicefilenamecol");
				case FILE1SUBDEVICEGRAPHICCOND1INDEX:
					return lex.getText("libraryEditor.filesubdevicecond1col");
				case FILE1SUBDEVICEGRAPHICCOND2INDEX:
					return lex.getText("libraryEditor.filesubdevicecond2col");
				case FILE2SUBDEVICEGRAPHICINDEX:
					return lex.getText("libraryEditor.subdevicefilenamecol");
				case FILE2SUBDEVICEGRAPHICCOND1INDEX:
					return lex.getText("libraryEditor.filesubdevicecond1col");
				case FILE2SUBDEVICEGRAPHICCOND2INDEX:
					return lex.getText("libraryEditor.filesubdevicecond2col");
				case FILE3SUBDEVICEGRAPHICINDEX:
					return lex.getText("libraryEditor.subdevicefilenamecol");
				case FILE3SUBDEVICEGRAPHICCOND1INDEX:
					return lex.getText("libraryEditor.filesubdevicecond1col");
				case FILE3SUBDEVICEGRAPHICCOND2INDEX:
					return lex.getText("libraryEditor.filesubdevicecond2col");
				default:
					return "???";
			}
			
		}
    
		//return the actual value for a single cell, taken from the library graphic of that row
		public Object getValueAt(int row, int col)
		{
			String retval = "N/A";
			if(WT4000graphicrows.size() > 0)
			{
				// Every element here must be a BJciLibraryWT4000GraphicInfo, or the cast fails.
				BJciLibraryWT4000GraphicInfo temp = (BJciLibraryWT4000GraphicInfo)WT4000graphicrows.get(row);
				switch (col)
				{
					case GRAPHICFILEDESCRIPTORINDEX:
						return temp.getGraphicFileDescriptor();
					case GRAPHICDESCRIPTIONINDEX:
						return temp.getGraphicDescription();
					case GRAPHICTYPEINDEX:
						return temp.getGraphicType();
					case FILE1NAMEINDEX:
						return temp.getFile1Name();
					case FILE1CONDITION1TESTINDEX:
						return temp.getFile1condition1Test();
					case FILE1CONDITION2TESTINDEX:
						return temp.getFile1condition2Test();
					case FILE1EXPORTTAGINDEX:
						return String.valueOf(temp.getFile1exportTag());
					case FILE1ASSOGRAPHIC1COND1INDEX:
						return temp.getFile1AssoGraphic1Cond1();
					case FILE1ASSOGRAPHIC1COND2INDEX:
						return temp.getFile1AssoGraphic1Cond2();
					case FILE1ASSOGRAPHIC1FILENAMEINDEX:
						return temp.getFile1AssoGraphic1FileName();
					case FILE1ASSOGRAPHIC2COND1INDEX:
						return temp.getFile1AssoGraphic2Cond1();
					case FILE1ASSOGRAPHIC2COND2INDEX:
						return temp.getFile1AssoGraphic2Cond2();
					case FILE1ASSOGRAPHIC2FILENAMEINDEX:
						return temp.getFile1AssoGraphic2FileName();
					case FILE2NAMEINDEX:
						return temp.getFile2Name();
					case FILE2CONDITION1TESTINDEX:
						return temp.getFile2condition1Test();
					case FILE2CONDITION2TESTINDEX:
						return temp.getFile2condition2Test();
					case FILE2EXPORTTAGINDEX:
						return String.valueOf(temp.getFile2exportTag());
					case FILE2ASSOGRAPHIC1COND1INDEX:
						return temp.getFile2AssoGraphic1Cond1();
					case FILE2ASSOGRAPHIC1COND2INDEX:
						return temp.getFile2AssoGraphic1Cond2();
					case FILE2ASSOGRAPHIC1FILENAMEINDEX:
						return temp.getFile2AssoGraphic1FileName();
					case FILE2ASSOGRAPHIC2COND1INDEX:
						return temp.getFile2AssoGraphic2Cond1();
					case FILE2ASSOGRAPHIC2COND2INDEX:
						return temp.getFile2AssoGraphic2Cond2();
					case FILE2ASSOGRAPHIC2FILENAMEINDEX:
						return temp.getFile2AssoGraphic2FileName();
					case FILE3NAMEINDEX:
						return temp.getFile3Name();
					case FILE3CONDITION1TESTINDEX:
						return temp.getFile3condition1Test();
					case FILE3CONDITION2TESTINDEX:
						return temp.getFile3condition2Test();
					case FILE3EXPORTTAGINDEX:
						return String.valueOf(temp.getFile3exportTag());
					case FILE3ASSOGRAPHIC1COND1INDEX:
						return temp.getFile3AssoGraphic1Cond1();
					case FILE3ASSOGRAPHIC1COND2INDEX:
						return temp.getFile3AssoGraphic1Cond2();
					case FILE3ASSOGRAPHIC1FILENAMEINDEX:
						return temp.getFile3AssoGraphic1FileName();
					case FILE3ASSOGRAPHIC2COND1INDEX:
						return temp.getFile3AssoGraphic2Cond1();
					case FILE3ASSOGRAPHIC2COND2INDEX:
						return temp.getFile3AssoGraphic2Cond2();
					case FILE3ASSOGRAPHIC2FILENAMEINDEX:
						return temp.getFile3AssoGraphic2FileName();
					case FILE1SUBDEVICEGRAPHICINDEX:
						return temp.getFile1SubDeviceGraphic();
					case FILE1SUBDEVICEGRAPHICCOND1INDEX:
						return temp.getFile1SubDeviceGraphicCond1();
					case FILE1SUBDEVICEGRAPHICCOND2INDEX:
						return temp.getFile1SubDeviceGraphicCond2();
					case FILE2SUBDEVICEGRAPHICINDEX:
						return temp.getFile2SubDeviceGraphic();
					case FILE2SUBDEVICEGRAPHICCOND1INDEX:
						return temp.getFile2SubDeviceGraphicCond1();
					case FILE2SUBDEVICEGRAPHICCOND2INDEX:
						return temp.getFile2SubDeviceGraphicCond2();
					case FILE3SUBDEVICEGRAPHICINDEX:
						return temp.getFile3SubDeviceGraphic();
					case FILE3SUBDEVICEGRAPHICCOND1INDEX:
						return temp.getFile3SubDeviceGraphicCond1();
					case FILE3SUBDEVICEGRAPHICCOND2INDEX:
						return temp.getFile3SubDeviceGraphicCond2();
					default:
						return "???";
				}
			}
			else return retval;
			
		}
	}
	
	
	/**
	 * inner class GraphicInfoController is associated with a table control.
	 * The controller handles mouse and keyboard events in the table.
	 * 
	 *
	 */
	class GraphicInfoController 
	extends TableController
	{
				
		GraphicInfoController()
		{
			super();
		}
		
		
		//process key presses
		public void keyPressed(BKeyEvent event)
		{
			// The row is read after the default key handling, so it reflects any selection change
			// that handling made, and the edit fields follow that row.
			super.keyPressed(event);
			event.getKeyCode();
			// The row indexes fxfecgraphicrows, whichever table this controller is attached to.
			int row = getTable().getSelection().getRow();
			//edit
			BJciLibraryGraphicInfo temp = (BJciLibraryGraphicInfo)fxfecgraphicrows.get(row);
			doFillGraphicEdit(temp);

		}
		
		//right-click popups are not handled
		public void cellPopup(BMouseEvent event, int row, int col)
		{
			
		}
		

		//process single clicks in the table control
		public void cellPressed(BMouseEvent event, int row, int col)
		{
			// Any click on a cell enables Save and Cancel, whatever the column.
			bSave.setEnabled(true);
			bCancel.setEnabled(true);
			super.cellPressed(event,row,col);
			//by clicking on the check box, the user can toggle the export tag for this graphic cell
			BJciLibraryGraphicInfo temp = (BJciLibraryGraphicInfo)fxfecgraphicrows.get(row);
			// Only the three export tag columns (6, 16, 26) toggle on a click; other columns just
			// select the row.
			switch(col)
			{
				case FILE1EXPORTTAGINDEX:
					toggleExport(temp, FILE1EXPORTTAGINDEX);
					break;
				case FILE2EXPORTTAGINDEX:
					toggleExport(temp, FILE2EXPORTTAGINDEX);
					break;
				case FILE3EXPORTTAGINDEX:
					toggleExport(temp, FILE3EXPORTTAGINDEX);
					break;
				default:
					break;
			}
			// Runs after the toggle so the edit fields show the changed export tag.
			doFillGraphicEdit(temp);
			
		}
		
		//double clicks only look up the graphic of the row
		public void cellDoubleClicked(BMouseEvent event, int row, int col)
		{
			BJciLibraryGraphicInfo temp = (BJciLibraryGraphicInfo)fxfecgraphicrows.get(row);			
		}

	}
	
	
	/**
	 * inner class FXFECGraphicsCellRenderer is used to paint the cells in the table control
	 * 
	 *
	 */
	class FXFECGraphicsCellRenderer 
	extends TableCellRenderer
	{
		
		FXFECGraphicsCellRenderer()
		{
		}
		
		
		//override paintCell() so the check box is displayed when the export data is true
		public void paintCell(  Graphics g,  TableCellRenderer.Cell cell)
		{
			boolean exportTag = false;
			// This is a flag set by the switch below, not a table row index.
			int row = 0;

			// cell.row indexes fxfecgraphicrows directly, so every painted row must exist in that
			// list.
			BJciLibraryGraphicInfo temp = (BJciLibraryGraphicInfo)fxfecgraphicrows.get(cell.row);
			//row is set to 1 for the cells that are not export tag cells
			switch (cell.column)
			{
				case FILE3EXPORTTAGINDEX:
					exportTag = temp.getFile3exportTag();
					break;
				case FILE2EXPORTTAGINDEX:
					exportTag = temp.getFile2exportTag();
					break;
				case FILE1EXPORTTAGINDEX:
					exportTag = temp.getFile1exportTag();
					break;
				default:
					row = 1;
					break;
			}

			
			// A flag of 1 means an ordinary column drawn by the default renderer; 0 means an
			// export tag column.
			switch (row)
			{
				case 1:
					super.paintCell(g,cell);
					break;
					
				default:
					// Export cells never draw their text value, only the background and, when the
					// tag is true, the check icon at x 10, y 0. A false tag leaves the cell blank.
					paintCellBackground(g, cell);
					if(exportTag == true)
					{

						g.drawImage(checkIcon, 10, 0);

					}	
					break;
			}
			
			
		}
		
	}
	
	
	static final Lexicon lex;
	static final BImage checkIcon;

	BTextField localLibraryFileEdit;
	/**
	 * Holds BJciLibraryGraphicInfo items; the FX/FEC model, controller and renderer cast each
	 * element to that type and index it by table row.
	 */
	Array fxfecgraphicrows;
	/**
	 * Holds BJciLibraryWT4000GraphicInfo items, cast the same way by the WT4000 model.
	 */
	Array WT4000graphicrows;
	
	/**
	 * Enabled by the controller as soon as any table cell is pressed.
	 */
	BAbstractButton bSave;
	BAbstractButton bCancel;


	//column indexes of the graphic tables
	
	private static final int GRAPHICFILEDESCRIPTORINDEX = 0;
	private static final int GRAPHICDESCRIPTIONINDEX = 1;
	private static final int GRAPHICTYPEINDEX = 2;
	
	/**
	 * Each file block spans ten columns at the same offsets: name, two condition tests, export
	 * tag, then condition 1, condition 2 and file name for each of two associated graphics. File 1
	 * starts at 3, file 2 at 13 and file 3 at 23, so the export tags sit at 6, 16 and 26.
	 */
	private static final int FILE1NAMEINDEX = 3;
	private static final int FILE1CONDITION1TESTINDEX = 4;
	private static final int FILE1CONDITION2TESTINDEX = 5;
	private static final int FILE1EXPORTTAGINDEX = 6;
	private static final int FILE1ASSOGRAPHIC1COND1INDEX = 7;
	private static final int FILE1ASSOGRAPHIC1COND2INDEX = 8;
	private static final int FILE1ASSOGRAPHIC1FILENAMEINDEX = 9;
	private static final int FILE1ASSOGRAPHIC2COND1INDEX = 10;
	private static final int FILE1ASSOGRAPHIC2COND2INDEX = 11;
	private static final int FILE1ASSOGRAPHIC2FILENAMEINDEX = 12;

	private static final int FILE2NAMEINDEX = 13;
	private static final int FILE2CONDITION1TESTINDEX = 14;
	private static final int FILE2CONDITION2TESTINDEX = 15;
	private static final int FILE2EXPORTTAGINDEX = 16;
	private static final int FILE2ASSOGRAPHIC1COND1INDEX = 17;
	private static final int FILE2ASSOGRAPHIC1COND2INDEX = 18;
	private static final int FILE2ASSOGRAPHIC1FILENAMEINDEX = 19;
	private static final int FILE2ASSOGRAPHIC2COND1INDEX = 20;
	private static final int FILE2ASSOGRAPHIC2COND2INDEX = 21;
	private static final int FILE2ASSOGRAPHIC2FILENAMEINDEX = 22;
	private static final int FILE3NAMEINDEX = 23;
	private static final int FILE3CONDITION1TESTINDEX = 24;
	private static final int FILE3CONDITION2TESTINDEX = 25;
	private static final int FILE3EXPORTTAGINDEX = 26;
	private static final int FILE3ASSOGRAPHIC1COND1INDEX = 27;
	private static final int FILE3ASSOGRAPHIC1COND2INDEX = 28;
	private static final int FILE3ASSOGRAPHIC1FILENAMEINDEX = 29;
	private static final int FILE3ASSOGRAPHIC2COND1INDEX = 30;
	private static final int FILE3ASSOGRAPHIC2COND2INDEX = 31;
	private static final int FILE3ASSOGRAPHIC2FILENAMEINDEX = 32;

	/**
	 * One past the last FX/FEC column (32), so the FX/FEC table shows columns 0 to 32. The WT4000
	 * sub-device columns start at this same value, 33, which is why both models can share the
	 * first 33 indexes and switch cases.
	 */
	private static final int FXFECGRAPHICTABLELENGTH = 33;
	
	/**
	 * Three sub-device columns per file, in file order: file 1 at 33, file 2 at 36, file 3 at 39,
	 * each as the graphic followed by its two conditions. Only the WT4000 model uses them.
	 */
	private static final int FILE1SUBDEVICEGRAPHICINDEX = 33;
	private static final int FILE1SUBDEVICEGRAPHICCOND1INDEX = 34;
	private static final int FILE1SUBDEVICEGRAPHICCOND2INDEX = 35;
	private static final int FILE2SUBDEVICEGRAPHICINDEX = 36;
	private static final int FILE2SUBDEVICEGRAPHICCOND1INDEX = 37;
	private static final int FILE2SUBDEVICEGRAPHICCOND2INDEX = 38;
	private static final int FILE3SUBDEVICEGRAPHICINDEX = 39;
	private static final int FILE3SUBDEVICEGRAPHICCOND1INDEX = 40;
	private static final int FILE3SUBDEVICEGRAPHICCOND2INDEX = 41;

	/**
	 * One past the last sub-device column (41). Adding a column to either table means moving the
	 * matching length too, or getColumnCount will hide the new column or expose a "???" one.
	 */
	private static final int FXWT4000GRAPHICTABLELENGTH = 42;


}

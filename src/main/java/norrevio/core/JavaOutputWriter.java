package norrevio.core;

import norrevio.core.datatypes.AddedBehaviour;
import norrevio.core.datatypes.Demand;
import norrevio.core.datatypes.FakeMethod;
import norrevio.core.datatypes.HighLevelList;
import norrevio.core.datatypes.InterfaceVariable;
import norrevio.core.datatypes.Method;
import norrevio.core.datatypes.MethodCall;
import norrevio.core.datatypes.MethodTemplate;
import norrevio.core.datatypes.ObjectElement;
import norrevio.core.datatypes.Parameters;
import norrevio.core.datatypes.Pattern;
import norrevio.core.datatypes.Reference;
import norrevio.core.datatypes.UnspecifiedVariable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Every field is static, so one generation run uses this state at a time; objectLevelIndex and
 * methodLevelIndex pick which entry of each outputNames list the current output uses.
 */
public class JavaOutputWriter {

	private static Pattern pattern;
	private static CreationOptions options;
	//vymyslene metody (get/set, add/remove ...), ktore sa vypisu pred metodami objektu
	private static List<FakeMethod> fakeMethods = new ArrayList<FakeMethod>();
	private static List<ICompilationUnit> recentlyCreatedCompilationUnits = new ArrayList<ICompilationUnit>();
	private static List<String> recentlyCreatedFiles = new ArrayList<String>();
	
	//index aktualne vypisovaneho outputName objektu a metody
	private static int objectLevelIndex,methodLevelIndex;
	
	//creates all.java files from given pattern. It checks options for directories.
	public static void createJavaOutput(Pattern p, CreationOptions opt){
	
		pattern = p;
		options = opt;
		// Both lists are cleared at the start of each run, so the getters at the bottom report
		// only the latest run.
		recentlyCreatedCompilationUnits.clear();
		recentlyCreatedFiles.clear();
		
		Iterator<ObjectElement> iter = pattern.getAllObjects().iterator();
		//cycle through all objects class->java
		while(iter.hasNext()){
			// Reset for each object, then advanced once per output name, so createJavaFile writes
			// outputNames.get(0), get(1), … in turn.
			objectLevelIndex = 0;
			ObjectElement curObj = iter.next();
			//cycle through all outputNames of the object, one file per outputName
			for(int i=0;i<curObj.outputNames.size();i++){
				
				createJavaFile(curObj);
				
				objectLevelIndex++;
			}
		}
	}

	//vytvori jedenJaveSribor z ObjectElementu
	private static void createJavaFile(ObjectElement obj) {
		
		// When packageOutputType() is false, plain .java files go to getDirOutput(); when it is
		// true, compilation units go into getPackageFragmentOutput().
		if(!options.packageOutputType()){
		//1 suborovy outputType
		
			
			//create outputDir + objectName
			File outputFile = new File(options.getDirOutput() + File.separator + obj.outputNames.get(objectLevelIndex) + ".java");
			
			try{	
				//ak exist ho skusi vymazat
				if(outputFile.exists())
					outputFile.delete();
			}
			catch(SecurityException e){
				System.out.println("Security Exception. File " + obj.outputNames.get(objectLevelIndex) +".java couldnt be recreated.");
				// On a SecurityException nothing is written for this output name, and it is not
				// recorded in recentlyCreatedFiles.
				return;
			}
			
			try {

				// A false result is only logged; FileWriter below still opens the path for
				// writing.
				if(!outputFile.createNewFile())
					System.out.println("File named " + outputFile.getName() + " couldnt be created.");
								
			} catch (IOException e) {
				System.out.println("File named " + outputFile.getName() + " creation failed.");
				e.printStackTrace();
			}
		
			//if obj originates from another code, it doesnt exist
			objectExists(obj.parent);
			
			
			System.out.println(outputFile.getAbsolutePath());
			//create PrintWriter of File
			
			try{
				PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(outputFile.getAbsolutePath())));
				
				//v metode writeJavaFile sa vytvara subor objektu obj
				try{
					writeJavaFile(pw, obj, outputFile.getAbsolutePath());
				}finally{
					// close() flushes the BufferedWriter; without it the generated text can stay
					// in the buffer and never reach the file.
					pw.close();
				}
				
				//zaznam o novovytvorenom subore
				recentlyCreatedFiles.add(outputFile.getAbsolutePath());
				
			}catch(IOException e){
				System.out.println("IOException on file "+ outputFile.getAbsolutePath());
			}
		}
		//=============================================================================
		
		else{
		//Structured Type
					
			objectExists(obj.parent);
						
			//Printwriter ktory bude plnit StringWriter namiesto Filu
			StringWriter sw = new StringWriter();
			// Autoflush is on, so the StringWriter holds everything printed by the time
			// sw.toString() is read.
			PrintWriter pw = new PrintWriter(sw,true);
			
			//v metode writeJavaFile sa vytvara subor objektu obj
			writeJavaFile(pw, obj, options.getPackageFragmentOutput());
			
			pw.close();
			
			
			try {
				//creating compilation unit
				recentlyCreatedCompilationUnits.add( options.getPackageFragmentOutput().createCompilationUnit(obj.outputNames.get(objectLevelIndex)+".java",
										sw.toString(), true, null) );
			} catch (JavaModelException e) {
				System.out.println("JavaModelException pri vytvarani triedy "+ obj.outputNames.get(objectLevelIndex));
				System.out.println(e.getMessage());
			}
		}
	}
	
	//kontrola na existenciu parentoweho objektu objectName pre obj
	private static boolean objectExists(String objName){
		
		//checkuj hlavne ci tento objekt je aj v patterne
		if( pattern.clientobjects.contains(objName) || pattern.nonclientobjects.contains(objName)
				|| pattern.clientobjects.contains(objName.toUpperCase()) || pattern.nonclientobjects.contains(objName.toUpperCase()) )
		{
			return true;
		}
		
		//ak tam nie je tak checkuj ci existuje standardna java trieda
		try{		
			// Only ClassNotFoundException gives false; initializer and linkage errors mean the
			// class was found, so they fall through to true.
			Class.forName(objName);
		}catch(ExceptionInInitializerError  e){		
		}catch(LinkageError e){	
		}catch(ClassNotFoundException e){
			return false;
		}
		
		return true;
	}

	//vytvara subor objektu obj
	private static void writeJavaFile(PrintWriter pw, ObjectElement obj, String fileName){
		
		//zapis package v tvare z fileName ktory existuje na diske
		int lastindex = fileName.lastIndexOf(File.separator);
		// The package is the name of the directory that holds the file, e.g.
		// "C:\proj\src\shapes\Circle.java" with separator "\" gives "shapes".
		int beforelastindex = fileName.lastIndexOf(File.separator,lastindex-1);
		pw.println("package " + fileName.substring(beforelastindex+1, lastindex) + ";");
				
		//co dalej uz patri do triedy
		pw.println();
		writeJavaFileWithoutPackageDeclaration(pw, obj);
		
	}
	
	//vtvara suobr objektu obj (overloaded obohnane packageFragmentotm)
	private static void writeJavaFile(PrintWriter pw, ObjectElement obj, IPackageFragment packageFragment){
		
		//zapis package v tvare packageFragment ma element Name
		if( !packageFragment.getElementName().equals("") ){
			pw.println("package " + packageFragment.getElementName() + ";");
			//co dalej uz patri do triedy
			pw.println();
		}
		
		writeJavaFileWithoutPackageDeclaration(pw, obj);
		
	}
	private static void writeJavaFileWithoutPackageDeclaration(PrintWriter pw, ObjectElement obj){
		
		//==================================================================
		boolean arrayList=false,linkedList=false;
		//ak ma niektora referencia is_list == true, zisti typ zoznamu kvoli importom
		Iterator<Reference>iterR = obj.references.iterator();
		while(iterR.hasNext()){
			Reference curRef = iterR.next();
			
			if( curRef.is_list ){
				List<Object> qObj = new ArrayList<Object>();
				qObj.add(curRef);
				qObj.add(obj);
				// Question type 2 answers the list kind: 0 means ArrayList and any other value
				// means LinkedList, matching writeReference. Without an answer writeReference
				// leaves the reference out, so it needs no import.
				CreationOption cOption = options.getOptionByQuestionObjAndQuestionType( qObj , CreationOption.KIND_OF_LIST_OF_REFERENCES);
				if( cOption == null )
					continue;
				if( cOption.answer == 0 )
					arrayList = true;
				else
					linkedList = true;
			}
		}
		if(arrayList)
			pw.println("import java.util.ArrayList;");
		if(linkedList)
			pw.println("import java.util.LinkedList;");
		// High level lists are declared as List and built as ArrayList, so both imports are
		// needed; a repeated identical import of ArrayList is legal Java.
		if(!obj.highLevelLists.isEmpty()){
			pw.println("import java.util.List;");
			pw.println("import java.util.ArrayList;");
			pw.println();
		} 
		if(arrayList || linkedList)
			pw.println();
		//==================================================================
		
		//vymazanie zoznamu vymyslenych metod
		fakeMethods.clear();	
		
		if(obj.isInterface){
			// Like a class, an interface declares the output name its file is named after.
			pw.print("public interface " + obj.outputNames.get(objectLevelIndex));
			
			//Interface extends
			if( !obj.parent.toUpperCase().equals("NULL") &&
					!obj.parent.toUpperCase().equals("OBJECT") ){
				ObjectElement oe = pattern.findObjectByName(obj.parent);
				if( oe != null )
					pw.print( " extends " + oe.outputNames.get(0));
				else
					pw.print( " extends " + obj.parent);
			}
			pw.println("{");
			
			//zapiseme vsetky static final premenne rozhrania
			writeInterfaceVariables(pw,obj);
			
			//zapiseme vsetky metody
			writeMethods(pw,obj.methods,obj);
			
			pw.println("}");
		}
		
		else{
			//class
			if( obj.abstr ){
				pw.print( "abstract " );
			}
			pw.print("public class " + obj.outputNames.get(objectLevelIndex));
			
			//class extends vynechaj ak parent je "NULL" or "OBJECT"
			if( !obj.parent.toUpperCase().equals("NULL") &&
					!obj.parent.toUpperCase().equals("OBJECT") ){		
				//class extends for object
				if(obj.parent.indexOf(XmlReader.OBJECT_LABEL_CHAR)!=-1){				
					// A parent with the object label char varies per output name, so
					// parentOutputNames is indexed in step with outputNames.
					pw.print( " extends " + obj.parentOutputNames.get(objectLevelIndex) );
				}
				//class extends class
				else{
					//ak parent je v patterne, vypis jeho outputName
					ObjectElement oe = pattern.findObjectByName( obj.parent );
					if( oe != null )
						pw.print( " extends " + oe.outputNames.get(0) );
					else
						pw.print( " extends " + obj.parent );
				}	
			}
			
			//class implements Interfaces
			if( obj.namesOfImplementedInterfaces.size()>0 ){
				pw.print(" implements ");
				
				Iterator<String> iterI = obj.namesOfImplementedInterfaces.iterator();
				
				while( iterI.hasNext() ){
					String name = iterI.next();
					//ak Interface je v patterne, vypis jeho outputName
					ObjectElement oe = pattern.findObjectByName(name);
					// Only interfaces found in the pattern are renamed to their output name; any
					// other name is printed as given.
					if( oe != null && oe.isInterface )
						pw.print( oe.outputNames.get(0) );
					else
						pw.print( name );
				
					//dalsie rozhrania oddelene ciarkou
					if( iterI.hasNext() )
						pw.print(",");
				}
				
			}
			
			pw.println("{");
			
			//zapiseme agregacne referencie
			writeReferences(pw,obj);
			//zapiseme neprojektove premenne
			writeUVars(pw,obj);
			//zapiseme High Level Listy
			writeHighLevelLists(pw,obj);
			//zapiseme textove vzorky v objekte
			writeTemplates(pw,obj.templates);
			//zapiseme metody implementovanych Interfaces v tele triedy
			writeInterfaces(pw,obj);
			
			//zapiseme vsetky metody
			writeMethods(pw,obj.methods,obj);
			
			//ukoncit triedu 
			pw.println("}");
		}

	}
	
	//zapisuj agregacne referencie v obj do pw
	private static void writeReferences(PrintWriter pw, ObjectElement obj){
		
		//nema zmysel nic zapisovat
		if(obj.references.isEmpty())
			return;
		
		//cyklus cez referencie
		Iterator<Reference> iter = obj.references.iterator();
		while (iter.hasNext()){
			writeReference(pw,obj,iter.next());
		}
		pw.println();	
	}
	//zapis neprojektove premenne
	private static void writeUVars(PrintWriter pw, ObjectElement obj){
		//nema zmysel nic zapisovat
		if(obj.unspecifiedvariables.isEmpty())
			return;
	
			//cyklus cez vars
			Iterator<UnspecifiedVariable> iter = obj.unspecifiedvariables.iterator();
			while(iter.hasNext()){
				writeUVar(pw,obj,iter.next());
			}
			pw.println();	
	}
	//zapis highLevelListy
	private static void writeHighLevelLists(PrintWriter pw, ObjectElement obj){
		//nema zmysel nic zapisovat
		if(obj.highLevelLists.isEmpty())
			return;
	
			//cyklus cez highLevelListy
			Iterator<HighLevelList> iter = obj.highLevelLists.iterator();
			while(iter.hasNext()){
				writeHighLevelList(pw,obj,iter.next());
			}
			pw.println();	
	}

	//zapis textove vzorky v objekte
	private static void writeTemplates(PrintWriter pw,List<String> list){
		
		//nema zmysel nic zapisovat
		if(list.isEmpty())
			return;

		//cyklus cez List
		Iterator<String> iter = list.iterator();
		while(iter.hasNext()){
			writeTemplate( pw,iter.next(),"\t" );
		}
		pw.println();	
	}
	//zapis vsetky premenne interfacu (static final)
	private static void writeInterfaceVariables(PrintWriter pw, ObjectElement obj){
		//nema zmysel nic zapisovat
		if(obj.interfaceVariables.isEmpty())
			return;
	
			//cyklus cez premenne
			Iterator<InterfaceVariable> iter = obj.interfaceVariables.iterator();
			while(iter.hasNext()){
				writeInterfaceVariable(pw,obj,iter.next());
			}
			pw.println();	
	}
	//zapis rozhrania
	private static void writeInterfaces(PrintWriter pw, ObjectElement obj){
		
		//nema zmysel nic zapisovat
		if(obj.namesOfImplementedInterfaces.isEmpty())
			return;
		//cyklus cez mena implementovanych rozhrani
		Iterator<String> iter = obj.namesOfImplementedInterfaces.iterator();
		while(iter.hasNext()){
			String curInterfaceName = iter.next();
			
			//a bude hladat ci je to patternobject
		ObjectElement Interface = pattern.findObjectByName(curInterfaceName);
			
			//ak ano tak zapise metody
			if( Interface != null && Interface.isInterface )
				writeOverridingMethodsFromInterface( pw, Interface, obj);
		}
	
	}
	
	//zapiseme vsetky metody
	private static void writeMethods(PrintWriter pw,List<Method> list, ObjectElement obj){
				
		//najprv vymyslene metody
		
		if(!fakeMethods.isEmpty()){
			Iterator<FakeMethod> iter2 = fakeMethods.iterator();
			while(iter2.hasNext()){
				// Fake methods are printed before the object's own methods.
				pw.println( iter2.next().outputString );
				pw.println();
			}
		}
		
		//kontrla na prazdnost
		if(list.isEmpty())
			return;
		//cyklus cez zoznam metod ktore su teraz vypisovane (aj pre Interface aj Class)
		//zapise ich na print writter
		Iterator<Method> iter = list.iterator();
		while(iter.hasNext()){
			Method curMethod = iter.next();			
			methodLevelIndex = 0;
			// A method with one output name is written once; otherwise each object output name
			// owns an equal block, e.g. 6 method names over 3 object names gives 2 copies per
			// file.
			int maxIndexOfMethod = (curMethod.outputNames.size() == 1)?1:( curMethod.outputNames.size() / obj.outputNames.size() );
			for(int i=0;i<maxIndexOfMethod;i++){
				writeMethod(pw, curMethod, obj);
				methodLevelIndex++;
			}
		}
		
		pw.println();
		// Cleared after printing so a later writeMethods call does not repeat the getters and list
		// helpers.
		fakeMethods.clear();
	}
		
	//zapise deklaraciu premennej, pri private pristupe aj get a set metody
	private static void writeAccessCodeAroundDeclaractionString(PrintWriter pw, int typpristupu, String TypeOfVarOutputName, String nameOfVarOutputName){
		
		//tab
		pw.print("\t");
		
		//definuj prstup k premennej
		if(typpristupu == 1){
			pw.print("private ");
		}
		
		//typ, meno a bodkociarka
		pw.println( TypeOfVarOutputName + " " + nameOfVarOutputName + ";" );
			
		//vymyslene metody get a set sa vypisu neskor v bloku fakeMethods v metode writeMethods
		if(typpristupu == 1){
			// The first letter is raised for the accessor names, e.g. "count" gives setCount and
			// getCount; the name must not be empty.
			String name = new String( nameOfVarOutputName.substring(0,1).toUpperCase() + nameOfVarOutputName.substring(1, nameOfVarOutputName.length()));
			fakeMethods.add( new FakeMethod  ( "set" + name,
									 new String[] { TypeOfVarOutputName } ,
						  			 "\tpublic void set" + name + "(" + TypeOfVarOutputName + " correctness){\n"
					+  "\t\t" + nameOfVarOutputName  + "=correctness;\n\t}\n") );
		
			fakeMethods.add( new FakeMethod  ( "get" + name,
										 new String[] { } ,
						  			    "\tpublic " + TypeOfVarOutputName + " get" + name + "(){\n"
					+  "\t\treturn " + nameOfVarOutputName  + ";\n\t}\n"));
		}
	}
	
	//zapise referenciu ref objektu obj
	private static void writeReference(PrintWriter pw,ObjectElement obj,Reference ref){
		
		//najdenie typu pristupu k tejto premennej
		//zistenie odpovede z user input $XML input fill
		
		List<Object> qObj = new ArrayList<Object>();
		qObj.add(ref);
		qObj.add(obj);
		// Question type 1 is the reference's access; without an answer the reference is left out
		// of the class altogether.
		CreationOption answer = options.getOptionByQuestionObjAndQuestionType( qObj,CreationOption.ACCESS_TO_REFERENCE );
		
		if(answer == null){
			System.out.println("Nanasla sa odpoved aky je typ pristupu k referencii "+ref.name+".");
			return;
		}
		
		int typpristupu =  answer.answer;
		
		String typestring;
		
		
				//outputName typu odkazovaneho objektu
				String TypeOutputName = pattern.findOutputNameForObjectWithGivenName(ref.referenceObject);
				
				if(ref.is_list){
			
					//zistenie odpovede z user input $XML input fill
					answer = options.getOptionByQuestionObjAndQuestionType( qObj,CreationOption.KIND_OF_LIST_OF_REFERENCES );
					
					if(answer == null){
						System.out.println("Nanasla sa odpoved aky typ zoznamu ma byt zoznam referencii "+ref.name +".");
						return;
					}
					
					int typzoznamu = answer.answer; 
					
					//0 - ArrayList, inak LinkedList
					if(typzoznamu == 0)
						typestring = "ArrayList<" + TypeOutputName + ">";
					else
						typestring = "LinkedList<" + TypeOutputName + ">";
				}
				else
				typestring = TypeOutputName;
				
		String nameOfVar = ref.outputName;
		//vypise Typestring
		writeAccessCodeAroundDeclaractionString( pw, typpristupu,  typestring, nameOfVar );
	}
	
	
	private static void writeUVar(PrintWriter pw,ObjectElement obj, UnspecifiedVariable uvar){
		
		//najdenie typu pristupu k tejto premennej
		//zistenie odpovede z user input $XML input fill
		
		List<Object> qObj = new ArrayList<Object>();
		qObj.add(uvar);
		qObj.add(obj);
		// Question types 3 and 4 give an unspecified variable's access and type; either answer
		// missing leaves the variable out.
		CreationOption answer = options.getOptionByQuestionObjAndQuestionType( qObj,CreationOption.ACCESS_TO_UVAR );
		
		if(answer == null){
			System.out.println("Nanasla sa odpoved aky je typ pristupu k nespecifikovanej premennej "+ uvar.name + ".");
			return;
		}
		
		int typpristupu = answer.answer;
		
		//String indikuje ci je to int long double boolean alebo Object
		String typestring;
		
		//zistenie odpovede z user input $XML input fill
		answer = options.getOptionByQuestionObjAndQuestionType( qObj,CreationOption.TYPE_OF_UVAR );
		
		if(answer == null){
			System.out.println("Nanasla sa odpoved aky typ premennej ma byt premenna "+ uvar.name +".");
			return;
		}
		
		int typpremennej = answer.answer;

		//defaltna hodnota
		typestring="int";
		// 0 int, 1 long, 2 double, 3 boolean, 4 Object; any other answer keeps the int default.
		switch( typpremennej ){
			case 0: typestring = "int";
				break;
			case 1: typestring = "long";
				break;
			case 2: typestring="double";
				break;
			case 3: typestring="boolean";
				break;
			case 4: typestring="Object";
				break;
		}
		
		//premenna nameOfVar
		String nameOfVar = uvar.outputName;
	
		//vypise Typestring
		writeAccessCodeAroundDeclaractionString( pw, typpristupu,  typestring, nameOfVar );
		
	}

	//zapise jeden hightLevel list.
	private static void writeHighLevelList(PrintWriter pw,ObjectElement obj, HighLevelList hlList){
		
		//najdenie typu tohto zoznamu
		//zistenie odpovede z user input $XML input fill
		
		List<Object> qObj = new ArrayList<Object>();
		qObj.add(hlList);
		qObj.add(obj);
		CreationOption answer = options.getOptionByQuestionObjAndQuestionType( qObj,CreationOption.TYPE_OF_HIGH_LEVEL_LIST );
		
		if(answer == null){
			System.out.println("Nanasla sa odpoved aky je typ high level zoznamu s elementami typu "+ hlList.ObjectType + ".");
			return;
		}
		
		int typHLl = answer.answer;
		//case 0 - obycajny HLList, case 1 - aj isEmpty a clear
		
		
		String ObjectType = pattern.findOutputNameForObjectWithGivenName(hlList.ObjectType);
		
		String nameWithFirstUpper;
		
		//vypise deklaraciu zoznamu a podla typu highLevelListu prida vymyslene metody
		switch(typHLl){
			case 0:
				pw.println("	"+"private List<"+ObjectType + "> " + hlList.outputName + " = new ArrayList<"+ ObjectType + ">();" );
								
				// Helper names come from the element type with its first letter raised, e.g.
				// "shape" gives addShape and getLengthOfShape.
				nameWithFirstUpper = new String( ObjectType.substring(0,1).toUpperCase() + ObjectType.substring(1, ObjectType.length()));
				
					fakeMethods.add( new FakeMethod  ( "add"+ nameWithFirstUpper,
									 new String[] { ObjectType } ,
						  			  "\tpublic void add"+ nameWithFirstUpper +"(" + ObjectType + " o){\n"
							//telo =
					+  "\t\t" + hlList.outputName  + ".add(o);\n\t}\n"));
		
					fakeMethods.add( new FakeMethod  ( "remove"+ nameWithFirstUpper,
									 new String[] { ObjectType } ,
						  			  "\tpublic boolean remove"+ nameWithFirstUpper +"(" + ObjectType + " o){\n"
							//telo =
					+  "\t\treturn " + hlList.outputName  + ".remove(o);\n\t}\n"));
					fakeMethods.add( new FakeMethod  ( "get"+ nameWithFirstUpper,
									 new String[] { "int" } ,
						  			  "\tpublic " + ObjectType + " get"+ nameWithFirstUpper +"(int objectIndex){\n"
							//telo =
					+  "\t\treturn " + hlList.outputName  + ".get(objectIndex);\n\t}\n"));
					fakeMethods.add( new FakeMethod  ( "getLengthOf"+ nameWithFirstUpper,
									 new String[] { } ,
						  			  "\tpublic int getLengthOf"+ nameWithFirstUpper +"(){\n"
							//telo =
					+  "\t\treturn " + hlList.outputName  + ".size();\n\t}\n"));
								
				break;
				
			case 1:
				pw.println("	"+"private List<"+ ObjectType +"> " + hlList.outputName + " = new ArrayList<"+ ObjectType +">();" );	
				
				nameWithFirstUpper = new String( ObjectType.substring(0,1).toUpperCase() + ObjectType.substring(1, ObjectType.length()));
				
					fakeMethods.add( new FakeMethod  ( "add"+ nameWithFirstUpper,
									 new String[] { ObjectType } ,
						  			  "\tpublic void add"+ nameWithFirstUpper +"(" + ObjectType + " o){\n"
							//telo =
					+  "\t\t" + hlList.outputName  + ".add(o);\n\t}\n"));
		
					fakeMethods.add( new FakeMethod  ( "remove"+ nameWithFirstUpper,
									 new String[] { ObjectType } ,
						  			  "\tpublic boolean remove"+ nameWithFirstUpper +"(" + ObjectType + " o){\n"
							//telo =
					+  "\t\treturn " + hlList.outputName  + ".remove(o);\n\t}\n"));

					fakeMethods.add( new FakeMethod  ( "get"+ nameWithFirstUpper,
									 new String[] { "int" } ,
						  			  "\tpublic " + ObjectType + " get"+ nameWithFirstUpper +"(int objectIndex){\n"
							//telo =
					+  "\t\treturn " + hlList.outputName  + ".get(objectIndex);\n\t}\n"));
				
					fakeMethods.add( new FakeMethod  ( "getLengthOf"+ nameWithFirstUpper,
									 new String[] { } ,
						  			  "\tpublic int getLengthOf"+ nameWithFirstUpper +"(){\n"
							//telo =
					+  "\t\treturn " + hlList.outputName  + ".size();\n\t}\n"));
					
					fakeMethods.add( new FakeMethod  ( "is"+ nameWithFirstUpper + "Empty",
							 new String[] { } ,
      			  "\tpublic boolean is"+ nameWithFirstUpper + "Empty(){\n"
			//telo =
	+  "\t\treturn " + hlList.outputName  + ".isEmpty();\n\t}\n"));
					
					fakeMethods.add( new FakeMethod  ( "clear"+ nameWithFirstUpper ,
							 new String[] { } ,
      			  "\tpublic void clear"+ nameWithFirstUpper +"(){\n\t\t"
			//telo =
	+  hlList.outputName  + ".clear();\n\t}\n"));
				break;
		}
		
	
	}
	
	//vypise text template od druheho riadku, s odstranenym spolocnym odsadenim a zadanym offsetom
	private static void writeTemplate(PrintWriter pw,String templateText,String odsadenie){
		
		//prvy riadok sa preskoci
		int firstEndLine = templateText.indexOf("\n");
		if(firstEndLine < 0)
			return;
		
		// The first line of the template is never written.
		templateText = templateText.substring(firstEndLine+1);
		
		//kolko mas "\t" spredu
		int tabcount = 0;
		// The leading tabs of the first kept line set how many tabs are cut from every line; text
		// must follow the first line, or charAt fails.
		while( templateText.charAt(tabcount) == '\t' ){
			tabcount++;
		}
		while ( templateText.indexOf("\n")>=0 ){
			//odrez najviac tabcount tabulatorov zo zaciatku riadku
			int index = 0;
			while( templateText.charAt(index) == '\t' && index != tabcount ){
				index++;
			}
			
			//vypis po koniec riadku
			int endLine = templateText.indexOf("\n");
		
			// Example: "x\n\t\tfoo\n\t\t\tbar\n" with offset "\t" writes "\tfoo\n" and
			// "\t\tbar\n"; a last line without "\n" is not written.
			pw.print( odsadenie + templateText.substring(index, endLine + 1 ) );
		
			//odrez vypisany riadok
			if( templateText.length()==endLine+1 )
				templateText="";
			else
			templateText = templateText.substring( endLine + 1 );
		}
		
	}
	
	//zapise jednu interface premennu
	private static void writeInterfaceVariable(PrintWriter pw, ObjectElement obj, InterfaceVariable ivar){
		String type = "int";
		String name = ivar.outputName;
		String inicialization = "";

	
		//najdenie typu premennej
		//zistenie odpovede z user input $XML input fill
		List<Object> qObj = new ArrayList<Object>();
		qObj.add(ivar);
		qObj.add(obj);
		// Question type 8 is the interface variable's type, with the same 0–4 mapping as
		// unspecified variables and int for anything else.
		CreationOption answer = options.getOptionByQuestionObjAndQuestionType(qObj,CreationOption.TYPE_OF_IVAR);
		
		if(answer == null){
			System.out.println("Nanasla sa odpoved aky je typ interface premennej "+ ivar.name + ".");
			return;
		}
		
		int TypePos = answer.answer;

		switch(TypePos){
			case 0: type = "int";
				break;
			case 1: type = "long";
				break;
			case 2: type = "double";
				break;
			case 3: type = "boolean";
				break;
			case 4: type = "Object";
				break;
			default: type = "int";
				break;
		}
		
		//inicializacny string
		answer =  options.getOptionByQuestionObjAndQuestionType(qObj,CreationOption.IVAR_INICIALIZATION_STRING);
		
		if(answer == null){
			System.out.println("Nanasla sa odpoved aky je inicializacny string interface premennej "+ ivar.name +".");
			return;
		}
		
		// Question type 9 holds the initializer text as its first string; an empty string gives a
		// declaration without "=".
		inicialization = answer.listStringAnswer.get(0);
		
		pw.println( "	"+"static final" + " " + type + " " + name + (inicialization.equals("") ? "" : "="+ inicialization ) + ";" );
		
	}

	//zapise metody rozhrania ako neabstraktne metody triedy
	private static void writeOverridingMethodsFromInterface(PrintWriter pw, ObjectElement Interface, ObjectElement obj){
		
		//na chvilu neberuj ako rozhranie
		Interface.isInterface = false;
		
		//fake metody triedy sa odlozia do docasneho zoznamu
		List<FakeMethod> tmpList = fakeMethods;
		// A fresh list is swapped in so the class's own fake methods do not suppress interface
		// methods, and the clear at the end of writeMethods does not erase them before the class's
		// methods are written.
		fakeMethods = new ArrayList<FakeMethod>();
		
		//zapis metody rozhrania ako nerozhrania
		writeMethods(pw,Interface.methods,Interface);
		Interface.isInterface = true;
		fakeMethods = tmpList;
	}
	
	//zapise jednu metodu
	private static void writeMethod(PrintWriter pw, Method method, ObjectElement obj){
		
		int outputIndex;
		if( method.outputNames.size() == 1 ){
			// A method with one output name borrows objectLevelIndex to index parameter type names
			// and call names that do have several entries.
			outputIndex = objectLevelIndex;
		
		}
		else{
			// The block for this object output name plus the copy number, e.g. 6 method names, 3
			// object names, objectLevelIndex 1, methodLevelIndex 1 gives 1*2+1 = 3.
			outputIndex = (objectLevelIndex) * (method.outputNames.size()/obj.outputNames.size()) + (methodLevelIndex);
		}
		
		//ak sa metoda rovna niektorej vymyslenej metode, nevypisuj ju
			Iterator<FakeMethod> iterFM = fakeMethods.iterator();
			while( iterFM.hasNext() ){
				
				FakeMethod curFMethod = iterFM.next();
				// A method matching a generated getter, setter or list helper is skipped so the
				// class does not get two identical methods.
				if(obj.areMethodsEqual(method, curFMethod,outputIndex) ){
					return;
				}
				
			}
		
		//checknem si ci sa robi konstruktor ci metoda
		if( method.isConstructor )
			pw.print( "	"+"public " + obj.outputNames.get(objectLevelIndex) + "(" );
		else{
			//a vypise hlavicku
			pw.print("	"+"public " + pattern.findOutputNameForObjectWithGivenName(method.returnType)+ " ");

			if( method.outputNames.size() == 1 )
				pw.print( method.outputNames.get(0) + "(" );
			else
				pw.print( method.outputNames.get(outputIndex) + "(" );
		}

		// A length mismatch is only logged; writing continues using names and outputTypeNames.
		if(method.params.types.size()!= method.params.names.size() )
			System.out.println("Trieda Parameters metody " + method.name + " nema rovnako dlhe zoznamy names a types.");
		
		if( method.params.names.size() > 0 ){
			//cyklus cez parametre a vypisanie ich
			Iterator<String> iter2 = method.params.names.iterator();

			int tmpIndex=0;
			while( iter2.hasNext() ){
									
				//vypis typ
				if( method.params.outputTypeNames.get(tmpIndex).size() == 1 )
					pw.print( method.params.outputTypeNames.get(tmpIndex).get(0) + " " + iter2.next());
				else
					pw.print( method.params.outputTypeNames.get(tmpIndex).get(outputIndex) + " " + iter2.next());
				
				
				
				//za kazdym parametrom, ktory existuje, musi byt aj za nim carka ak nie je posledny
				if( iter2.hasNext() )
					pw.print(",");
				
				tmpIndex++;
			}
		}
		//zakoncenie hlavicky a konstruktora
		pw.print(")");
		
		//rozhranie ma len hlavicku, trieda aj telo
		if(!obj.isInterface){
			
			pw.println( "{" );
			
			//vypis telo metody podla zoznamu demands
				Iterator<Demand> iter3 = method.demands.iterator();
			
				//hladanie po zozname demands
				while( iter3.hasNext() ){
				
					Demand curDemand = iter3.next();

					
					//check hlasku (nechceme ho prepisat)
					if( AddedBehaviour.class.isInstance(curDemand) ){
						//prida do metody
						pw.print("		//Additional behaviour insert here.\n\n");
					}
					//mohol to byt aj template
					else if ( MethodTemplate.class.isInstance(curDemand) ) {
						writeTemplate(pw,((MethodTemplate)curDemand).unparsedText, "\t\t");
					}
						
					else{
						MethodCall mcall = ((MethodCall)curDemand);
						
						//tab
						pw.print("\t\t");
						
						if( mcall.isReturnCall )
							pw.print("return ");

						//this: pri return vypise outputName referencie alebo premennej
						if(mcall.usedReference.toUpperCase().equals("THIS")){
							
							// For a call on "this" only a return call writes anything: the output
							// name of a matching reference, else of an unspecified variable, else
							// the name unchanged.
							if( mcall.isReturnCall ){
								String newname = obj.findOutputNameForReferenceWithGivenName( mcall.methodName );
									if( !newname.equals(mcall.methodName)){
										
										pw.println( newname + ";");
									}
								else{
									newname = obj.findOutputNameForUVarWithGivenName( mcall.methodName );
										if( !newname.equals(mcall.methodName)){
											pw.println( newname + ";");
										}
									else{
										//ak sa nenasla referencia ani uvar, vypise sa povodne meno
										pw.println( newname + ";");
									}
								}
							}
						}
							
						else if(mcall.usedReference.toUpperCase().equals("NULL")){
							
							//ak je to metoda objektu v patterne zisti jej outputName
							
							Method callMethod = obj.getMethodWithName(mcall.methodName);
							
							String methodOutputName;

							// For a called method with several output names, this takes the first
							// of the block for the current object, e.g. 6 names over 3 object
							// names at objectLevelIndex 2 gives index 4.
							if(callMethod != null)
								methodOutputName = (callMethod.outputNames.size() == 1) ? callMethod.outputNames.get(0) :( ( method.outputNames.size()==1) ? callMethod.outputNames.get(objectLevelIndex) : callMethod.outputNames.get( objectLevelIndex*(callMethod.outputNames.size()/obj.outputNames.size())) );
							else
								methodOutputName = mcall.methodName;
							
							writeMethodCall(pw ,obj , methodOutputName, mcall.params);
						}
						
						else if(mcall.usedReference.toUpperCase().equals("NEW")){

							//ak je to trieda zapise output name
							String methodOutputName;
							if( !XmlReader.hasLabels(mcall.methodName) ){
								
								// An unlabelled "new" target is looked up as a pattern object, so
								// it must exist in the pattern.
								ObjectElement oe = pattern.findObjectByName(mcall.methodName);
								methodOutputName = oe.outputNames.get(0);
							}
							else
								methodOutputName = (mcall.outputNames.size() == 1)? mcall.outputNames.get(0):mcall.outputNames.get(outputIndex);
							
							writeMethodCall(pw ,obj, "new "+methodOutputName, mcall.params );
						}

						else if(mcall.usedReference.toUpperCase().equals("SUPER")){
								
							ObjectElement oe = pattern.findObjectByName( obj.parent );
							
							String methodOutputName;
							if( oe != null ){
								//a hladaj v zozname jeho metod metodu menom mcall.methodName
								//ak ano prepis outputName
								Method tmpMethod = oe.getMethodWithName(mcall.methodName);
								// Through "super" the parent's method is named by its first output
								// name, or by the plain name when it cannot be found.
								methodOutputName = (tmpMethod == null) ? mcall.methodName : tmpMethod.outputNames.get(0);
							}
							else
								methodOutputName = mcall.methodName;
							
							writeMethodCall(pw ,obj,"super."+methodOutputName,mcall.params );
						}
						else{		
								
							// Any other receiver is a reference or parameter name; a matching
							// reference to a pattern object with a method of this name supplies
							// that method's first output name.
							Iterator<Reference> iterR = obj.references.iterator();
							
							String methodOutputName;
							String usedRefOutputName = mcall.usedReference;
							boolean continuesearch=true;
							
							//a metoda to je output name
							methodOutputName = mcall.outputNames.size()==1 ? mcall.outputNames.get(0): mcall.outputNames.get( outputIndex );
							
							//hlada v zozname referencii obj pouzitu referenciu
							while(iterR.hasNext() ){
								
								Reference curRef = iterR.next();
								
								//znasiel ho v zozname referencii?
								if(curRef.name.equals(mcall.usedReference) ){
									
									//uloz si jeho output meno
									usedRefOutputName = curRef.outputName;
									
									//objekt typu odkazovanej polozky
									ObjectElement refObj = pattern.findObjectByName(curRef.referenceObject);
									
									if(refObj == null){
										
										continuesearch = true;
									}else{
											
										Method curMethod = refObj.getMethodWithName(mcall.methodName);
										
										if(curMethod == null ){
											
											continuesearch = true;
										}else{
											//metoda sa nasla, pouzi jej outputName
											methodOutputName = curMethod.outputNames.get(0);
											continuesearch = false;
										}
									}
								}
							}
							
							// When no reference resolved the call, a parameter named as the
							// receiver is looked up through its declared type.
							if(continuesearch){
								
								if( method.params.names.contains( mcall.usedReference) ){
									
									String typeName = method.params.types.get( method.params.names.indexOf(mcall.usedReference) );
									ObjectElement typeObject = pattern.findObjectByName(typeName);
									
									if( typeObject != null ){
										
										Method curMethod = typeObject.getMethodWithName(mcall.methodName);
										
										if(curMethod != null ){
											methodOutputName = curMethod.outputNames.get(0);
										}
									}
								}
							}
						
						
							// When the receiver is a list reference, the call is placed inside a
							// for-each over the list, applied to each element i.
							if( writeForStatementIfNeeded(pw, obj, method, mcall) )
								//uz vypisal for (typ i : refname)
								writeMethodCall(pw, obj, "i." + methodOutputName, mcall.params);
							
							else
								writeMethodCall(pw ,obj,usedRefOutputName+"."+methodOutputName,mcall.params );								
							
						}
					}
					
				}
				pw.println("	"+"}");

		}
		else
			pw.println(";");
		
		
	}

	//ak je usedReference zoznam, vypise hlavicku for cyklu cez neho
	private static boolean writeForStatementIfNeeded(PrintWriter pw, ObjectElement obj, Method method, MethodCall mcall){
		
		Iterator<String>iter = method.params.names.iterator();
		String curParamName="";
		
		while( iter.hasNext() ){
			curParamName = iter.next();
			// A parameter with the receiver's name takes precedence over a reference of the same
			// name, so no loop is written.
			if(curParamName.equals(mcall.usedReference) )
				return false;
		}
		
		Iterator<Reference>iter2 = obj.references.iterator();
		
		while( iter2.hasNext() ){
			
			Reference curref = iter2.next();
			
			if(curref.name.equals(mcall.usedReference) && curref.is_list){
				
				// A list command acts on the list itself, so no loop is written for it.
				if(!mcall.isListCommand){
					pw.print("for (" + pattern.findOutputNameForObjectWithGivenName(curref.referenceObject) +" i : "+ curref.outputName + ")\n");
					pw.print("			");
					return true;
				}
				return false;
			}
		}
		return false;	
	}
	
	//zapise method call
	private static void writeMethodCall(PrintWriter pw, ObjectElement obj, String calledMethodOutputName, Parameters params){
		
		pw.print(calledMethodOutputName + "(");

		if( params.types.size()>0 ){
			
			//parametre su len referencia, parameter alebo this
			
			if(params.types.size() != params.names.size() )
				System.out.println("Trieda Parameters volanej metody '" + calledMethodOutputName + "' nema rovnako dlhe zoznamy names a types.");
			
			Iterator<String> iter = params.types.iterator();
			Iterator<String> iter2 = params.names.iterator();

			while( iter.hasNext() ){
				
				String type = iter.next();
				// The names list must be at least as long as the types list, or next() fails here.
				String name = iter2.next();
				
				
				// "REFERENCE" prints the reference's output name, "PARAMETER" prints the name as
				// is, and any other type prints "this".
				if( type.toUpperCase().equals("REFERENCE") )
					//namiesto mena referencie vypise jej outputName
					name = obj.findOutputNameForReferenceWithGivenName(name);
				
				//vypis parameter podla typu
				if(type.toUpperCase().equals("REFERENCE") || type.toUpperCase().equals("PARAMETER") )
					pw.print( name );
				else //inak this
					pw.print( "this" );
				
				
				//za kazdym parametrom, ktory existuje, musi byt aj za nim carka ak nie je posledny
				if( iter.hasNext() )
					pw.print(",");
			}
		}
		pw.println(");" );
	}

	/**
	 * Returns the field itself, which the next run clears.
	 */
	public static List<ICompilationUnit> getRecentlyCreatedCompilationUnits() {
		return recentlyCreatedCompilationUnits;
	}

	public static List<String> getRecentlyCreatedFiles() {
		return recentlyCreatedFiles;
	}
	
	
}

package com.mycompany.tl_utility_final1;

import dto.DtoAuditRecord;
import dto.DtoAutoKeys;
import dto.DtoConfigFile;
import dto.DtoEmailAddress;
import dto.DtoInputFields;
import dto.DtoInterfaceRecords;
import dto.DtoMappings;
import dto.DtoStagingTable;
import dto.DtoValidationResult;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.io.output.NullOutputStream;

import process.CustomJsonParser;
import process.ValidationProcess;

import services.DatabaseService;
import services.EmailService;
import services.FileService;

public class TLMain 
{
    public static void main(String[] args) throws IOException, SQLException, Exception
    {  
         String tmpSqlString = "";
         long lineCounter = 0;
         long successCount = 0;
         long rejectedCount = 0;
         boolean isVerbose = true;
         String fileName = "";
         String errorFileName = GetErrorFileName();
         String interfaceFileId = ""; 
         String scriptFileName = GetScriptFileName();  
         boolean rowValidationFlag = true; 
         String validationMessage = ",";
         
         long start = System.currentTimeMillis();
         boolean isFileAttached = false;
         
         //Create audit record and register start time
         DtoAuditRecord _auditRecord = new DtoAuditRecord();
         _auditRecord.setStartTime(new java.util.Date());
                   
         //create json parser
         CustomJsonParser _jsonParser = new CustomJsonParser(); 
         
         //create configuration file object
         DtoConfigFile _dtoConfigFile = null;
         
         //define command line options
         Options options = new Options();
         Option input = new Option("i", "input", true, "input file path");
         input.setRequired(true);
         options.addOption(input);

         Option configOption = new Option("m", "config", true, "configuration file path"); //Configuration file name
         configOption.setRequired(true);
         options.addOption(configOption);

         // This option takes an argument, so a bare "-v" fails parsing.
         Option verboseOption = new Option("v", "verbose", true, "Verbose");
         verboseOption.setRequired(false);
         options.addOption(verboseOption);

         CommandLineParser parser = new DefaultParser();
         HelpFormatter formatter = new HelpFormatter();
         CommandLine cmd = null;
        
         //check to see if there are errors during parsing
         try
         {
                cmd = parser.parse(options, args);
         }
         catch (ParseException e)
         {
               System.out.println(e.getMessage());
               // Also reached when the required -i or -m is missing.
               formatter.printHelp("java -jar target/tl-utility.jar -i <collection file> -m <config json> [-v OFF]", options);
               return;
         }
         
         //get property values
         String inputFilePath = cmd.getOptionValue("input");
         String configFile    = cmd.getOptionValue("config");
         String verboseVal    = cmd.getOptionValue("verbose");

         // Only "OFF", in any case, turns verbose off. A missing value or any other value keeps it
         // on.
         if("OFF".equalsIgnoreCase(verboseVal))
         {
             isVerbose = false;
         }
         
         if(!isVerbose)
         { 
           System.err.println("In progress, please wait"); 
           // From here on every System.out message is discarded, including the early abort
           // messages below. Only stderr output stays visible.
           System.setOut(new PrintStream(new NullOutputStream())); 
         }
         
         //Check file exists
         File f = new File(inputFilePath);
         if (!f.exists()) 
         { 
            System.out.println("Input file does not exists, breaking the operation");
            return;
         }
         
         //Get the simple file name
         fileName = f.getName();
                    
         //check config files exists
         File fConfig = new File(configFile);
         if (!fConfig.exists()) 
         { 
            System.out.println("Config file does not exists, breaking the operation");
            return;
         }
         
         //Set input file path on the audit record
         _auditRecord.setInputFilePath(inputFilePath);
         
         //Parse config files and get the configration items collated
         Path path = FileSystems.getDefault().getPath(configFile);
             
         try 
         {    
             // The config is read as UTF-8. A parse failure ends the run without an email, since
             // no addresses are known yet.
             _dtoConfigFile = _jsonParser.ParseJson(new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
         } 
         catch (Exception ex) 
         {
            System.out.println("Error occurred while parsing config file.");
            return;
         }
             
        //Check file name against the nominated pattern
        String patternName = "collection_[\\d][\\d][\\d][\\d][\\d][\\d][\\d][\\d]_[\\d][\\d][\\d][\\d][\\d][\\d]\\.csv";
        // matches() needs the whole name to fit, e.g. collection_12345678_123456.csv. The check
        // comes after config parsing because the failure email needs the configured addresses.
        boolean isMatched = f.getName().matches(patternName);

        //File validation failed send out an email
        if(!isMatched)
        {
           // Failure event
           FailedEvent("File name validation failed",_dtoConfigFile.getConfig().getEmailAddresses());
           System.err.println("Filename is not valid,aborting process");       
           return;
        }
               
               
        //Print log message and create database connection
        System.out.println("[ 1 ]  Connecting to database...[SAMPLE_ONLINE]");
        Connection conn = null;
        try 
        {
            // The config holds the URL Blowfish-encrypted and Base64-encoded, so it must have been
            // produced by encrypt with this same key.
            conn = DriverManager.getConnection(decrypt(_dtoConfigFile.getConfig().getConnectionUrl(),"YOUR_CONFIG_DECRYPTION_KEY"));
            System.out.println("[ 2 ]  Successfully connected to database...");
        }   
        catch (SQLException ex) 
        { 
              // A connection failure propagates out of main, and no failure email is sent.
              throw ex;   
        } 
            
            
            
        //Check if connection is null
        if(conn == null)
        {
             System.out.println("Database connection failed, breaking the process.");
             return;
        }
            
        //Get the interface file ID to use for this run
        interfaceFileId = DatabaseService.CheckNextInterfaceFileId(conn);
            
        //get the last saved auto gen keys
        DtoAutoKeys _autoKeys = DatabaseService.GET_AUTO_GEN_KEYS(conn);
        // Moves past the last saved key so the first accepted row gets a new one. The loop
        // advances it again only after an accepted row, because rejected rows continue before that
        // point.
        _autoKeys.incrementAutoKey();
            
            
        // now begin the data validation process....
        System.out.println("[ 4 ]  Validation and staging operation in progress...[" + fileName + "]");

        //clear table content before inserting anew
        DatabaseService.SendTruncateCommand(conn,_dtoConfigFile.getConfig().getInterfaceTableName());
            
        //Define staging tables for later use
        List<DtoStagingTable> _stagingTables = new ArrayList<DtoStagingTable>();
        for(String stagingTableName : _dtoConfigFile.getStagingTables())
        { 
           _stagingTables.add(new DtoStagingTable(stagingTableName)); 
        }

               
        //Open the input file
        BufferedReader csvReader = null;
        try 
        {
            csvReader = new BufferedReader(new FileReader(inputFilePath));
        }
        catch (FileNotFoundException e) 
        { 
              throw e;
        }
            
        //Now process reading the file
        ValidationProcess _validationProcess = new ValidationProcess();
        DtoValidationResult _vResult = null;
        DtoInputFields _tmpInputField = null;
        DtoStagingTable _tmpStagingTable = null;

        //Configure the error file
        FileWriter writer = null;
        try 
        { 
          // The output directory must already exist. An IOException here ends the run.
          writer = new FileWriter(_dtoConfigFile.getConfig().getOutputDirectory() + File.separator + errorFileName);
        } 
        catch (IOException ex) 
        {
            throw ex;
        }
        
        BufferedWriter buffer = new BufferedWriter(writer);
            
        //Configure the SQL Script file
        FileWriter scriptFileWriter = null;
        try 
        {
            scriptFileWriter = new FileWriter(_dtoConfigFile.getConfig().getOutputDirectory() + File.separator + scriptFileName);
        } 
        catch (IOException ex) 
        { }
            
        BufferedWriter scriptBuffer = new BufferedWriter(scriptFileWriter);

        //store the contact references
        int contactRef = 201;

        //each processed row
        List<String> interfaceSql = new ArrayList<String>();
        
        /*
            FORMAT CHECKS 
        */
        try 
        {
           //Read line into data
           String row = null;
            
           while((row = csvReader.readLine()) != null)
           { 
               //check to see if skipRow is set to true
               if(lineCounter == 0 &&  _dtoConfigFile.getConfig().isSkipHeaderRow())
               { 
                  // The header gets an extra "Data Issues" column. validationMessage starts with a
                  // comma so each rejected row lines up under it.
                  buffer.write(row + ",Data Issues");
                  buffer.newLine();
                  
                  lineCounter++;
                  //ignore first row
                  continue;
               }
            
               //each processed row
               interfaceSql.clear(); 
               
               //reset row validation flag for the new row
               rowValidationFlag = true; 
               // Counts the skipped header too, which is why the total recorded in the audit
               // subtracts one when isSkipHeaderRow is set. For example, a header plus 10 rows
               // leaves 11 here and records 10.
               lineCounter++; 
               validationMessage = ",";
                
               //Filter data
               String[] data = row.split("\\|", -1);
                                       
               //Clear all fields in staging table
               for(int it=0; it < _stagingTables.size(); it++)
               {
                   //clear fields that are listed for this table
                   _stagingTables.get(it).getFields().clear();    
               }

               //Now process each value using the cofigured rules
               _vResult = null;  
                 
               // Fields are matched to columns by position only: field itr reads column itr.
               // Columns beyond the configured field count are ignored. The split above uses limit
               // -1, so "a|b|" still yields three values and a trailing empty column counts.
               for(int itr=0; itr < _dtoConfigFile.getInputFields().length; itr++)
               {
                  //get the new input field
                  _tmpInputField = _dtoConfigFile.getInputFields()[itr];

                  // Covers both a validator exception and a row with fewer columns than configured
                  // fields, where data[itr] is out of range. The row is marked rejected but the
                  // loop goes on, so every failing field is reported.
                  try
                  {
                       //validate only when rules are configured, otherwise treat as valid
                       if(_dtoConfigFile.getInputFields()[itr].getRules() != null)
                       { _vResult = _validationProcess.validateField(_dtoConfigFile.getInputFields()[itr].getRules(),data[itr]); }
                       else
                       { _vResult = new DtoValidationResult();  _vResult.setIsValid(true); }
                       
                       //set its value 
                       _tmpInputField.setFieldValue(data[itr]);
                                       
                  }
                  catch(Exception ex)
                  {
                        //a field that cannot be read or validated fails the row
                        rowValidationFlag = false;
                        // The message is appended to the raw row in the error file, e.g.
                        // "a|b,[ERROR:X]-Field could not be validated | ".
                        validationMessage = validationMessage + "[ERROR:" + _tmpInputField.getFieldName() + "]-Field could not be validated | ";
                        continue;
                  }
                                                  
                  //Now check its validation
                  if(_vResult.isIsValid())
                  { 
                    //1. check to see which table it belongs to.
                    for(int it = 0; it < _stagingTables.size(); it++)
                    {
                         for(DtoMappings mapping : _tmpInputField.getMappings())
                         {
                             // Staging tables hold references to the shared input field objects,
                             // whose values are overwritten on the next row. Their SQL must
                             // therefore be built within the same iteration. A field with two
                             // mappings to one table is added to it twice.
                             if(mapping.getMappedTableName().equals(_stagingTables.get(it).getTableName()))
                             {
                                  _stagingTables.get(it).getFields().add(_tmpInputField);
                             }
                         }
                    }              
                  }
                  else
                  {
                    //set validation flag to false and store the error message
                    rowValidationFlag = false;
                    validationMessage = validationMessage + "[ERROR:" + _vResult.getErrorCode() + "]-" + _vResult.getErrorMessage() + " | ";
                 }
               }  
                  
               //Now check flag for this row 
               if(!rowValidationFlag)
               { 
                   //Now write to the error file
                   rejectedCount++;
                                    
                   //write the rejected row with its errors
                   buffer.write(row + validationMessage);
                   // Rejected rows never reach the interface, staging or script output, and leave
                   // the auto key and contactRef unchanged.
                   buffer.newLine();
                      
                   //now we can begin again
                   continue; 
               } 
               
            
                   /*
                      EFFECT UPDATE...NOW INSERTING TO INTERFACE
                   */
                   for(DtoInterfaceRecords _interfaceRec : _dtoConfigFile.getInterfaceRecords())
                   { 
                      // Each interface record gives two statements sharing one contactRef: one for
                      // the interface table and one for the log table. contactRef starts at 201
                      // and rises only on accepted rows, so the first and second accepted rows get
                      // 201 and 202 whatever lies between them.
                      interfaceSql.add(_interfaceRec.getSQLQry(data, _dtoConfigFile.getConfig().getInterfaceTableName(), interfaceFileId, contactRef));
                        
                      //add statement to record all the script that have been executed
                      interfaceSql.add(_interfaceRec.getSQLQryForLog(data, _dtoConfigFile.getConfig().getInterfaceLogTableName(), interfaceFileId, contactRef));
                   }
                        
                   //write the statements to the script file
                   for(String sql : interfaceSql)
                   {
                      // Statements for every accepted row go to the script file even when
                      // isUpdateInterface and isUpdateStaging are both off.
                      scriptBuffer.write(sql);
                      scriptBuffer.newLine();
                   }
                        
                   //Update contactRef
                   contactRef++;
                        
                   //Update success count
                   successCount++;
                      
                   //if we have reached this point, then we must have a valid row            
                
                /*
                   UPDATE STAGING TABLES
                 */
                
               if(_dtoConfigFile.getConfig().isUpdateStaging())
               {  
                   for(DtoStagingTable _tmpTbl : _stagingTables)
                   { 
                            //Get the SQL STRING
                            tmpSqlString = _tmpTbl.GetSQLString(_autoKeys);
                            if(!tmpSqlString.equals(""))
                            {
                                //Now send command
                                DatabaseService.executeSQL(_tmpTbl.GetSQLString(_autoKeys),conn);
                            }
                   }
               }
                   
               //Save the statements
               if(_dtoConfigFile.getConfig().isUpdateInterface())
               {  
                   //Execute batch query
                   DatabaseService.executeSQLBatch(interfaceSql,conn);
               }
               
               //simulate safe pointer increment to reflect ID increment
                _autoKeys.incrementAutoKey();
                 
           }

           //Let's log a progress report
           System.out.println("[ 5 ]. Finished with data validation, and staging operation...");
        } 
        catch (IOException ex) 
        { throw ex; }
        
        try 
        { 
              //Now terminate connection to file
              csvReader.close(); 
              // Closing the buffered writers flushes them. The error file must be complete before
              // it is attached to the mail.
              buffer.close(); 
              writer.close(); 
              scriptBuffer.close();
              scriptFileWriter.close();
        } 
        catch (IOException ex) 
        { throw ex; }
        
            
        //COPY INPUT FILE INTO PROCESSED FILE
        try 
        { 
            FileService.CopyFile(inputFilePath,_dtoConfigFile.getConfig().getOutputDirectory() + File.separator + fileName + ".processed");            
            System.out.println("[ 6 ]. File archived successfully...");
        } 
        catch (Exception ex)
        {
            // An archiving failure is only reported. The run still saves the audit record and
            // sends the summary mail.
            System.out.println("Error occured while archiving file");
            
            //Report failure
            FailedEvent("Error occured while archiving file",_dtoConfigFile.getConfig().getEmailAddresses());
        }
             
         /*****STORE PROCESSING DETAILS******* 
         ************************************/
                
         _auditRecord.setTotalRecords(String.valueOf(_dtoConfigFile.getConfig().isSkipHeaderRow() ? lineCounter - 1 : lineCounter));
         _auditRecord.setScriptFileName(scriptFileName);
         _auditRecord.setValidRecords(String.valueOf(successCount));
         // This string is parsed back below, and the error file is attached to the mail only when
         // it is above zero.
         _auditRecord.setRejectedRecords(String.valueOf(rejectedCount));
         _auditRecord.setInputFileName(fileName);
         _auditRecord.setEndTime(new java.util.Date());//Set end time
         _auditRecord.setArchivedFilePath(_dtoConfigFile.getConfig().getOutputDirectory() + File.separator + fileName + ".processed");
               _auditRecord.setRejectedFilePath(_dtoConfigFile.getConfig().getOutputDirectory() + File.separator + errorFileName);
                
               //Invoke save method and save the values...
               _auditRecord.SaveAuditRecord(conn);
               
               //Print
               System.out.println("[ 7 ]. Successfully saved audit records...");
                
               //Now save record and run log
                _auditRecord.SaveRunLog(conn);
                
               //Print
               System.out.println("[ 8 ]. Successfully saved run logs...");
               
              /********Send out the mail************/ 
            if(Integer.parseInt(_auditRecord.getRejectedRecords()) > 0)
            { isFileAttached = true; }
            else
            { isFileAttached = false;}
                
             
            //Invoke process the send out the mail and its attachment
            _auditRecord.SendMail(_dtoConfigFile.getConfig().getEmailAddresses(),_dtoConfigFile.getConfig().getOutputDirectory() + File.separator + errorFileName,isFileAttached);
                
            //Print
            System.out.println("[ 9 ]. Sent out notification emails...");
                       
            //Close connection 
            try 
           { conn.close(); } 
           catch (SQLException ex) 
           { throw ex; }

           long end = System.currentTimeMillis();
           // Milliseconds to seconds, e.g. 2500 ms gives 2.5.
           float sec = (end - start) / 1000F; 
                
          System.out.println("[ 10 ]. Successfully completed processes in " + sec + " seconds");     
    }
    

    /**
     * Sends the message to the configured addresses but does not end the run; each caller returns
     * or continues on its own.
     */
    private static void FailedEvent(String message, DtoEmailAddress toAddress)
    {
        //send out mail and quit process
        EmailService.SendMail(message,"Process Failure event",toAddress,"",false);
    }
    
    /**
     * Gives "issue_records_" plus an 8-digit date, then "_" and an unpadded number from 0 to 9999,
     * e.g. issue_records_12345678_7.csv. Runs on the same day can draw the same number, and
     * FileWriter then replaces the earlier file.
     */
    private static String GetErrorFileName()
    {
        Random rand = new Random();
        String pattern = "yyyyMMdd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String errFileName = "issue_records_" + simpleDateFormat.format(new java.util.Date()) + "_" + String.valueOf(rand.nextInt(10000)) + ".csv";
    
        //return
        return errFileName;
    }
    
    /**
     * Same scheme as GetErrorFileName with a "script_" prefix and ".txt" suffix.
     */
    private static String GetScriptFileName()
    {
        Random rand = new Random();
        String pattern = "yyyyMMdd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String scriptFileName = "script_" + simpleDateFormat.format(new java.util.Date()) + "_" + String.valueOf(rand.nextInt(10000)) + ".txt";
    
        //return
        return scriptFileName;
    }
    
    /**
     * Returns the ciphertext as standard Base64, the form decrypt expects.
     */
    public static String encrypt(String strClearText, String strKey) throws Exception{
        String strData="";
      
        try {
              SecretKeySpec skeyspec=new SecretKeySpec(strKey.getBytes(),"Blowfish");
              // "Blowfish" alone takes the provider's default mode and padding, so decrypt must
              // resolve to the same ones. getBytes() uses the platform charset, so both sides need
              // matching defaults.
              Cipher cipher=Cipher.getInstance("Blowfish");
              cipher.init(Cipher.ENCRYPT_MODE, skeyspec);
              byte[] encrypted=cipher.doFinal(strClearText.getBytes());
              strData=Base64.getEncoder().encodeToString(encrypted);
              
        } catch (Exception e) {
              e.printStackTrace();
              throw new Exception(e);
        }
        return strData;
      }
      
      public static String decrypt(String strEncrypted, String strKey) throws Exception{
            String strData="";
            
            try {
                  SecretKeySpec skeyspec=new SecretKeySpec(strKey.getBytes(),"Blowfish");
                  Cipher cipher=Cipher.getInstance("Blowfish");
                  cipher.init(Cipher.DECRYPT_MODE, skeyspec);
                  // A wrong key or altered text usually fails during doFinal. It is rethrown
                  // wrapped in a plain Exception.
                  byte[] decrypted=cipher.doFinal(Base64.getDecoder().decode(strEncrypted.getBytes()));
                  strData=new String(decrypted);
                  
            } catch (Exception e) {
                  e.printStackTrace();
                  throw new Exception(e);
            }
            return strData;
        }
}

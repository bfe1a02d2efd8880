/*
 * Fills empty fields of an OCR result for three document types from the result's list of
 * recognised text lines. Each parser first removes label lines by keyword. It then treats lines or
 * pieces containing '-' as dates and assigns what remains to fields by position or by pattern.
 * Every setter is guarded by AppUtils.isEmpty, so values already present are kept. Any exception
 * stops parsing, and the result is returned as filled so far.
 */
package com.obnomex.slide.agentapp.helper;

import com.obnomex.slide.agentapp.model.ocr.OCRResult;

import java.util.ArrayList;

public class OcrResultParser {


    /**
     * Reads a work permit. Label lines are dropped, and the '-' lines are read in order as a
     * skipped value, the issue date and the expiry date. The first three remaining lines become
     * employer name, address and name, and are then removed from the list.
     */
    public static  OCRResult parseWorkPermit(OCRResult result){
        try {
            // The cast requires getDescription to return an ArrayList; any other List type throws
            // ClassCastException, which is caught at the end and leaves the result unchanged.
            ArrayList<String> desc = (ArrayList<String>) result.getResult().getDescription();
            /*Delete unused word from des*/
            int size = desc.size();
            for (int i = 0; i < size; i++) {
                for (int j=0; j < desc.size(); j++) {
                    if (desc.get(j).toLowerCase().trim().contains("work") || desc.get(j).toLowerCase().contains("permit")) {
                        desc.remove(j);
                        break;
                    }
                }
                for (int j=0; j < desc.size(); j++) {
                    if (desc.get(j).toLowerCase().trim().contains("employment") || desc.get(j).toLowerCase().contains("foreign")) {
                        desc.remove(j);
                        break;
                    }
                }
                for (int j=0; j < desc.size(); j++) {
                    if (desc.get(j).toLowerCase().trim().contains("republic") || desc.get(j).toLowerCase().contains("")) {
                        desc.remove(j);
                        break;
                    }
                }
                for (int j=0; j < desc.size(); j++) {
                    // These fragments match inside longer words too, so a line containing
                    // "employer", for instance, is dropped here.
                    if (desc.get(j).toLowerCase().trim().contains("mplo") || desc.get(j).toLowerCase().contains("catio")) {
                        desc.remove(j);
                        break;
                    }
                }
                for (int j=0; j < desc.size(); j++) {
                    if (desc.get(j).toLowerCase().trim().contains("name")) {
                        desc.remove(j);
                        break;
                    }
                }
                for (int j=0; j < desc.size(); j++) {
                    if (desc.get(j).toLowerCase().trim().contains("occupation")) {
                        desc.remove(j);
                        break;
                    }
                }
                for (int j=0; j < desc.size(); j++) {
                    // The three identical "date" blocks let a single pass remove up to three date
                    // label lines.
                    if (desc.get(j).toLowerCase().trim().contains("date")) {
                        desc.remove(j);
                        break;
                    }
                }
                for (int j=0; j < desc.size(); j++) {
                    if (desc.get(j).toLowerCase().trim().contains("date")) {
                        desc.remove(j);
                        break;
                    }
                }
                for (int j=0; j < desc.size(); j++) {
                    if (desc.get(j).toLowerCase().trim().contains("date")) {
                        desc.remove(j);
                        break;
                    }
                }
            }

            // In each pass the first '-' line is removed without being stored, the next fills the
            // issue date and the one after fills the expiry date, each only if still empty. For
            // example, [ABC, a-1, b-2, c-3, St] gives issue b-2 and expiry c-3 and leaves [ABC,
            // St]. Later passes remove further '-' lines without overwriting.
            int size1 = desc.size();
            for (int i = 0; i < size1; i++) {
                for (int j=0; j < desc.size(); j++) {
                    if (desc.get(j).contains("-")) {
                        desc.remove(j);
                        break;
                    }
                }
                for(int j = 0; j < desc.size(); j++){
                    if (desc.get(j).contains("-")) {
                        if (AppUtils.isEmpty(result.getResult().getDateIssue())) {
                            result.getResult().setDateIssue(desc.get(j));
                        }
                        desc.remove(j);
                        break;
                    }
                }
                for(int j = 0; j < desc.size(); j++){
                    if (desc.get(j).contains("-")) {
                        if (AppUtils.isEmpty(result.getResult().getDateExpire())) {
                            result.getResult().setDateExpire(desc.get(j));
                        }
                        desc.remove(j);
                        break;
                    }
                }
            }

            // What is left is read by position: index 0 as employer name, 1 as address and 2 as
            // name. With only two lines left, get(2) throws, and the catch returns with employer
            // and address already set.
            if (AppUtils.isEmpty(result.getResult().getEmployerName()))
                result.getResult().setEmployerName(desc.get(0)); // made some assumption


            if (AppUtils.isEmpty(result.getResult().getAddress()))
                result.getResult().setAddress(desc.get(1));


            if (AppUtils.isEmpty(result.getResult().getName()))
                result.getResult().setName(desc.get(2));

            // The positional lines are removed from index 0 three times, because each removal
            // shifts the next line to the front.
            desc.remove(0);
            desc.remove(0);
            desc.remove(0);

        }catch (Exception e){}
        // Reached either on completion or after any swallowed exception, such as
        // ClassCastException or IndexOutOfBoundsException; fields set before the failure stay set.
        return result;
    }

    /**
     * Uses the same two phases as parseWorkPermit with employment-pass keywords. The remaining
     * lines at positions 0 to 3 fill employer name, name, occupation and ID number, each only when
     * empty, and those four lines are then removed.
     */
    public static OCRResult parseEmploymentPass(OCRResult result){
        try {
            ArrayList<String> des = (ArrayList<String>) result.getResult().getDescription();
            /*Delete unused word from des*/
            int size = des.size();
            for (int i = 0; i < size; i++) {
                for (int j=0; j < des.size(); j++) {
                    // A line containing "employment" matches both this block and the next, so up
                    // to two such lines are dropped per pass.
                    if (des.get(j).toLowerCase().trim().contains("employment")) {
                        des.remove(j);
                        break;
                    }
                }
                for (int j=0; j < des.size(); j++) {
                    if (des.get(j).toLowerCase().trim().contains("employment") || des.get(j).toLowerCase().contains("foreign")) {
                        des.remove(j);
                        break;
                    }
                }
                for (int j=0; j < des.size(); j++) {
                    if (des.get(j).toLowerCase().trim().contains("republic") || des.get(j).toLowerCase().contains("")) {
                        des.remove(j);
                        break;
                    }
                }
                for (int j=0; j < des.size(); j++) {
                    if (des.get(j).toLowerCase().trim().contains("employer")) {
                        des.remove(j);
                        break;
                    }
                }
                for (int j=0; j < des.size(); j++) {
                    if (des.get(j).toLowerCase().trim().contains("name")) {
                        des.remove(j);
                        break;
                    }
                }
                for (int j=0; j < des.size(); j++) {
                    if (des.get(j).toLowerCase().trim().contains("occupation")) {
                        des.remove(j);
                        break;
                    }
                }
                for (int j=0; j < des.size(); j++) {
                    if (des.get(j).toLowerCase().trim().contains("date")) {
                        des.remove(j);
                        break;
                    }
                }
                for (int j=0; j < des.size(); j++) {
                    if (des.get(j).toLowerCase().trim().contains("date")) {
                        des.remove(j);
                        break;
                    }
                }
                for (int j=0; j < des.size(); j++) {
                    if (des.get(j).toLowerCase().trim().contains("date")) {
                        des.remove(j);
                        break;
                    }
                }
            }

            int size1 = des.size();
            for (int i = 0; i < size1; i++) {
                for (int j=0; j < des.size(); j++) {
                    if (des.get(j).contains("-")) {
                        des.remove(j);
                        break;
                    }
                }
                for(int j = 0; j < des.size(); j++){
                    if (des.get(j).contains("-")) {
                        if (AppUtils.isEmpty(result.getResult().getDateIssue())) {
                            result.getResult().setDateIssue(des.get(j));
                        }
                        des.remove(j);
                        break;
                    }
                }
                for(int j = 0; j < des.size(); j++){
                    if (des.get(j).contains("-")) {
                        if (AppUtils.isEmpty(result.getResult().getDateExpire())) {
                            result.getResult().setDateExpire(des.get(j));
                        }
                        des.remove(j);
                        break;
                    }
                }
            }

            if (AppUtils.isEmpty(result.getResult().getEmployerName()))
                result.getResult().setEmployerName(des.get(0)); // made some assumption


            if (AppUtils.isEmpty(result.getResult().getName()))
                result.getResult().setName(des.get(1));

            if (AppUtils.isEmpty(result.getResult().getOccupation()))
                result.getResult().setOccupation(des.get(2));


            // With fewer than four lines left, a get throws at this point or earlier, and the
            // remaining fields stay empty.
            if (AppUtils.isEmpty(result.getResult().getIdNo()))
                result.getResult().setIdNo(des.get(3));



            des.remove(0);
            des.remove(0);
            des.remove(0);
            des.remove(0);


        }catch (Exception e){}
        return result;
    }


    /**
     * Differs from the other parsers: after label removal only the first line is taken whole, as
     * the name. The remaining lines are split into pieces, which are scanned for dates, gender,
     * nationality and ID number.
     */
    public static OCRResult parseVisitPass(OCRResult result) {
        try {
            ArrayList<String> des = (ArrayList<String>) result.getResult().getDescription();
            /*Delete unused word from des*/
            int size = des.size();
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < des.size(); j++) {
                    if (des.get(j).toLowerCase().trim().contains("visit")) {
                        des.remove(j);
                        break;
                    }
                }
                for (int j = 0; j < des.size(); j++) {
                    // "regulation" is tested without lower-casing, so unlike the other keywords it
                    // matches only in lower case.
                    if (des.get(j).toLowerCase().trim().contains("immigration") || des.get(j).contains("regulation")) {
                        des.remove(j);
                        break;
                    }
                }

                for (int j = 0; j < des.size(); j++) {
                    if (des.get(j).toLowerCase().trim().contains("name")) {
                        des.remove(j);
                        break;
                    }
                }

                for (int j = 0; j < des.size(); j++) {
                    if (des.get(j).toLowerCase().trim().contains("date")) {
                        des.remove(j);
                        break;
                    }
                }

                for (int j = 0; j < des.size(); j++) {
                    if (des.get(j).toLowerCase().trim().contains("date")) {
                        des.remove(j);
                        break;
                    }
                }
                for (int j = 0; j < des.size(); j++) {
                    if (des.get(j).toLowerCase().trim().contains("date")) {
                        des.remove(j);
                        break;
                    }
                }

                for (int j = 0; j < des.size(); j++) {
                    if (des.get(j).toLowerCase().trim().contains("")) {
                        des.remove(j);
                        break;
                    }
                }

                for (int j = 0; j < des.size(); j++) {
                    if (des.get(j).toLowerCase().trim().contains("nationality")) {
                        des.remove(j);
                        break;
                    }
                }

                for (int j = 0; j < des.size(); j++) {
                    if (des.get(j).toLowerCase().trim().equalsIgnoreCase("")) {
                        des.remove(j);
                        break;
                    }
                }

                for (int j = 0; j < des.size(); j++) {
                    // Travel-type, status and card wording lines are removed so that none of them
                    // is at index 0 when the name is read.
                    if (des.get(j).toLowerCase().trim().contains("multiple") || des.get(j).toLowerCase().trim().contains("journey")) {
                        des.remove(j);
                        break;
                    }
                }


                for (int j = 0; j < des.size(); j++) {
                    if (des.get(j).toLowerCase().trim().contains("surrender") || des.get(j).toLowerCase().trim().contains("cancelled")) {
                        des.remove(j);
                        break;
                    }
                }


                for (int j = 0; j < des.size(); j++) {
                    if (des.get(j).toLowerCase().trim().contains("expired") || des.get(j).toLowerCase().trim().contains("issued") || des.get(j).toLowerCase().trim().contains("card")) {
                        des.remove(j);
                        break;
                    }
                }

            }
            // The name line is not removed, so its pieces also go into tempBreak and take part in
            // the scans below.
            if (AppUtils.isEmpty(result.getResult().getName()))
                result.getResult().setName(des.get(0));


            // tempBreak holds the pieces of every remaining line in line order; the scans below
            // work only on this local list and leave des unchanged.
            ArrayList<String> tempBreak = new ArrayList<String>();
            for (String item : des) {
                String[] theArray = item.split("");
                for( String brokenDate : theArray){
                    tempBreak.add(brokenDate);
                }
            }


            // Unlike the other parsers, no '-' piece is skipped here: the first fills date of
            // birth, the second the issue date and the third the expiry date, each only if empty.
            // For example, [a-1, X, b-2, c-3] gives dob a-1, issue b-2 and expiry c-3.
            int size1 = tempBreak.size();
            for (int i = 0; i < size1; i++) {
                for(int j = 0; j < tempBreak.size(); j++){
                    if (tempBreak.get(j).contains("-")) {
                        if (AppUtils.isEmpty(result.getResult().getDob())) {
                            result.getResult().setDob(tempBreak.get(j));
                        }
                        tempBreak.remove(j);
                        break;
                    }
                }
                for(int j = 0; j < tempBreak.size(); j++){
                    if (tempBreak.get(j).contains("-")) {
                        if (AppUtils.isEmpty(result.getResult().getDateIssue())) {
                            result.getResult().setDateIssue(tempBreak.get(j));
                        }
                        tempBreak.remove(j);
                        break;
                    }
                }
                for(int j = 0; j < tempBreak.size(); j++){
                    if (tempBreak.get(j).contains("-")) {
                        if (AppUtils.isEmpty(result.getResult().getDateExpire())) {
                            result.getResult().setDateExpire(tempBreak.get(j));
                        }
                        tempBreak.remove(j);
                        break;
                    }
                }

            }

            // Only the first piece that passes the gender test is consumed; if gender is already
            // set, that piece is removed without being stored.
            for(int j = 0; j < tempBreak.size(); j++){
                if (tempBreak.get(j).contains("") || tempBreak.get(j).contains("")) {
                    if (AppUtils.isEmpty(result.getResult().getGender()))
                        result.getResult().setGender(tempBreak.get(j));
                    tempBreak.remove(j);
                    break;
                }
            }


            // The whole piece must equal one of the eight listed words, ignoring case, so a piece
            // with any extra character is not taken as the nationality.
            for(int j = 0; j < tempBreak.size(); j++){
                if (tempBreak.get(j).equalsIgnoreCase("indonesian") || tempBreak.get(j).equalsIgnoreCase("Singaporean") ||
                        tempBreak.get(j).equalsIgnoreCase("Filipino") || tempBreak.get(j).equalsIgnoreCase("Bangladeshi") ||
                        tempBreak.get(j).equalsIgnoreCase("Indian") || tempBreak.get(j).equalsIgnoreCase("Malaysian") ||
                        tempBreak.get(j).equalsIgnoreCase("Vietnamese") || tempBreak.get(j).equalsIgnoreCase("Burmese")) {
                    if (AppUtils.isEmpty(result.getResult().getNationality()))
                        result.getResult().setNationality(tempBreak.get(j));
                    tempBreak.remove(j);
                    break;
                }
            }



            // The first piece that matches the pattern fills the ID number when it is empty.
            for (int j=0; j < tempBreak.size(); j++) {
                if (tempBreak.get(j).matches("")) {
                    if (AppUtils.isEmpty(result.getResult().getIdNo()))
                        result.getResult().setIdNo(tempBreak.get(j));
                    tempBreak.remove(j);
                    break;
                }
            }

        } catch (Exception e) {}

        // Returned even when an exception stopped parsing early, with whatever fields were set
        // before it.
        return result;
    }
}

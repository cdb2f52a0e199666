<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${imTitle}</title>
</head>
<body>
<h1>${pptName}</h1>
<p>Videos of ${outputFolderName}:</p>
<ul>
<#list videoNameList as names>
<li><#list names as name><a href="${imContentFolderName}/${name}">${name}</a><#if name_has_next>, </#if></#list></li>
</#list>
</ul>
<p>Formats: <#list videoFormatList as format>${format.extension}<#if format_has_next>, </#if></#list></p>
</body>
</html>
